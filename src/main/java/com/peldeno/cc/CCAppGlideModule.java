package com.peldeno.cc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.peldeno.cc.common.glide.text.TextLoader;
import com.peldeno.cc.common.glide.text.TextRequest;
import com.peldeno.cc.config.Configs;

import java.io.InputStream;

/**
 * The app's Glide setup: the disk cache lives in Configs.PATH_GLIDE_CACHE (cleared and measured
 * by the settings screen), and TextRequest models (text avatars) are drawn by TextLoader.
 * GlideApp, GlideRequests and com.bumptech.glide.GeneratedAppGlideModuleImpl are written by hand
 * in the form Glide's annotation processor gives them.
 */
@GlideModule
public final class CCAppGlideModule extends AppGlideModule {

    private static final long DISK_CACHE_SIZE = 250L * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(Configs.PATH_GLIDE_CACHE, DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(TextRequest.class, InputStream.class, new TextLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
