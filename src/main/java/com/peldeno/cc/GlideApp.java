/*
 * Wraps Glide's static getters and casts each RequestManager to GlideRequests; the cast holds only
 * while Glide's request manager factory builds GlideRequests, and otherwise throws
 * ClassCastException.
 */
package com.peldeno.cc;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide with the app's typed requests (GlideRequests / GlideRequest).
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
