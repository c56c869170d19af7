package com.mivavan.stranger.chat.rando.ui.activity;

import android.widget.Toast;

import m.b;
import m.d_2;
import m.l_2;

/**
 * Handles the delete response. On 200 it calls logout, which wipes all app data, then shows a
 * toast. Other results show a retry message.
 */
public class DeleteAccountCallback implements d_2<Void> {
    public final DeleteAccountListener listener;


    public DeleteAccountCallback(DeleteAccountListener listener) {

        this.listener =  listener;
    }

    @Override
    public void b(b<Void> call, l_2<Void> response) {
        if(response.b() == 200)
        {
            listener.activity.logout(listener.view);
            Toast.makeText(listener.activity, "Account Successfully deleted", Toast.LENGTH_SHORT).show();

        }

        else {

            Toast.makeText(listener.activity, "Error in deleting. Please try again after  some time", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void a(b<Void> call, Throwable t) {

    }
}
