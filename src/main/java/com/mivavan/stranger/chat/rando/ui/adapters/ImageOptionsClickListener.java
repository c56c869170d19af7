/*
 * Opens a two-option dialog when a received image row is tapped. It keeps the adapter, the message
 * and the holder so that ImageOptionsDialogListener can preview or download that message.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.model.ChatMessageEntity;

public class ImageOptionsClickListener implements View.OnClickListener {

    public final ChatMessageEntity message;
    /**
     * Kept for its progress_bar, which the download flow shows and hides.
     */
    public final ChatMsgsAdapter.ViewHolderUser1Image holder;
    public final ChatMsgsAdapter adapter;

    public ImageOptionsClickListener(ChatMsgsAdapter adapter, ChatMessageEntity message, ChatMsgsAdapter.ViewHolderUser1Image holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an option");

        // The order matters: ImageOptionsDialogListener treats index 0 as preview and index 1 as
        // download.
        String[] options = {"Preview Image", "Download image to Device"};

        DialogInterface.OnClickListener listener = new ImageOptionsDialogListener(this);
        builder.setItems(options, listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
