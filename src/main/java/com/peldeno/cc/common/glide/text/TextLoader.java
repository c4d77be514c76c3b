/*
 * Glide model loader for TextRequest: each request becomes a TextFetcher sized to the target and
 * keyed by the request itself.
 */
package com.peldeno.cc.common.glide.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class TextLoader implements ModelLoader<TextRequest, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull TextRequest textRequest, int width, int height, @NonNull Options options) {
        // ObjectKey relies on the request's equals and hashCode, so requests that are equal by
        // type and id share a cache entry.
        return new LoadData<>(new ObjectKey(textRequest), new TextFetcher(textRequest, width, height));
    }

    @Override
    public boolean handles(@NonNull TextRequest textRequest) {
        // Accepts every TextRequest, with no filtering.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<TextRequest, InputStream> {

        @NonNull
        @Override
        public ModelLoader<TextRequest, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so building a fresh one each time needs no teardown.
            return new TextLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
