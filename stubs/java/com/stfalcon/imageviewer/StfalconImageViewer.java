// Stand-in for the image viewer library (not served by the registry): a full-screen dialog on
// the chosen background colour showing the first image through the caller's loader.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

public class StfalconImageViewer<T> {
    public final Dialog dialog;
    public final ImageView imageView;

    StfalconImageViewer(Builder<T> builder) {
        imageView = new ImageView(builder.context);
        imageView.setBackgroundColor(builder.backgroundColor);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (builder.images.length > 0) {
            builder.imageLoader.loadImage(imageView, builder.images[0]);
        }
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView);
    }

    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private final ImageLoader<T> imageLoader;
        private int backgroundColor = 0xFF000000;

        public Builder(Context context, T[] images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** The viewer opens without an animation, so the view it would grow from is not needed. */
        public Builder<T> withTransitionFrom(ImageView imageView) {
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
