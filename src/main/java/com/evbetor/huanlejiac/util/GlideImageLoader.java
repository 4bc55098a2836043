/*
 * Adapts Glide to the imported UnicornImageLoader interface. loadImage decodes the uri into a
 * Bitmap asynchronously and reports the bitmap or the failure to the listener, while loadImageSync
 * returns null without loading anything.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {
    private Context context;
    public GlideImageLoader(Context context) {
        // Keeping the application context means the loader does not hold an activity, and Glide
        // requests follow the application's lifecycle.
        this.context = context.getApplicationContext();
    }
    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // If either dimension is not positive, both become SIZE_ORIGINAL, so Glide decodes at the
        // image's own size; for example, width 200 and height 0 becomes original by original.
        if (width <= 0 || height <= 0) {
            width = Target.SIZE_ORIGINAL;
            height = Target.SIZE_ORIGINAL;
        }
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null listener still lets the request run, and the result is simply
                        // dropped.
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }
                });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }
}
