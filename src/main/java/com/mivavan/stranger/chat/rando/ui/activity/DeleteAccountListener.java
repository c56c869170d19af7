/*
 * Shown as the Yes button of the delete-account dialog. A tap shows a waiting toast and sends the
 * delete request. DeleteAccountCallback then reads this listener's activity and view to log out or
 * report an error.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.data.UserApi;

public class DeleteAccountListener implements DialogInterface.OnClickListener {

    public final ProfileActivity activity;
    public final UserApi userApi;
    public final View view;

    public DeleteAccountListener(ProfileActivity activity, UserApi userApi, View view) {
        this.activity = activity;
        this.userApi = userApi;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(activity, "Deleting. Please wait ...", Toast.LENGTH_SHORT).show();
        // The listener passes itself, so the callback reaches the activity through it.
        userApi.deleteAccount().enqueue(new DeleteAccountCallback(DeleteAccountListener.this));

    }


}
