package com.mivavan.stranger.chat.rando.ui.activity;

import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the delete response. On 200 it calls logout, which wipes all app data, then shows a
 * toast. Other results, and requests that fail, show a retry message.
 */
public class DeleteAccountCallback implements Callback<Void> {
    public final DeleteAccountListener listener;


    public DeleteAccountCallback(DeleteAccountListener listener) {

        this.listener =  listener;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if(response.code() == 200)
        {
            listener.activity.logout(listener.view);
            Toast.makeText(listener.activity, "Account Successfully deleted", Toast.LENGTH_SHORT).show();

        }

        else {

            Toast.makeText(listener.activity, "Error in deleting. Please try again after  some time", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Toast.makeText(listener.activity, "Error in deleting. Please try again after  some time", Toast.LENGTH_LONG).show();
    }
}
