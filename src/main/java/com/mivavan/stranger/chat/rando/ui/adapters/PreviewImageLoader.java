/*
 * Loads each image that the preview viewer requests with Glide. It uses the adapter's context,
 * reached through the dialog listener and then its click listener.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stfalcon.imageviewer.loader.ImageLoader;

public class PreviewImageLoader implements ImageLoader<String> {

    public final ImageOptionsDialogListener dialogListener;

    public PreviewImageLoader(ImageOptionsDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void loadImage(ImageView imageView, String image) {
        // image is the message's mT string that ImageOptionsDialogListener passed to the viewer.
        Glide.with(dialogListener.clickListener.adapter.context).load(image).into(imageView);
    }
}
