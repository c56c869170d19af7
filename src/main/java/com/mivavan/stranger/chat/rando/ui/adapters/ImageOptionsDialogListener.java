/*
 * Acts on the choice made in the image options dialog. Index 0 opens a full-screen viewer on the
 * message's mT. Every other index starts the adapter's downloadImageHelper with the holder's
 * progress bar, reaching all the state it needs through the ImageOptionsClickListener.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Toast;

import com.stfalcon.imageviewer.StfalconImageViewer;

public class ImageOptionsDialogListener implements DialogInterface.OnClickListener {

    public final ImageOptionsClickListener clickListener;

    public ImageOptionsDialogListener(ImageOptionsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Toast.makeText(clickListener.adapter.context, "Loading ...", Toast.LENGTH_SHORT).show();

                String[] images = {clickListener.message.mT};
                // PreviewImageLoader receives this listener only so that it can reach the
                // adapter's context.
                StfalconImageViewer.Builder imageViewer = new StfalconImageViewer.Builder<>(clickListener.adapter.context, images, new PreviewImageLoader(this));
                imageViewer.withBackgroundColor(Color.GRAY);
                // No transition view is set here, so this viewer opens without the shared-element
                // transition that the adapter's direct viewers use.
                imageViewer.show();
                break;
            case 1:
                clickListener.adapter.downloadImageHelper(clickListener.message, clickListener.holder.progress_bar);
                break;
            // Any index other than 0 also starts a download, even though the dialog offers only
            // two items.
            default:
                clickListener.adapter.downloadImageHelper(clickListener.message, clickListener.holder.progress_bar);
                break;
        }
    }
}
