/*
 * Exposes one LiveData of chat heads, taken once from the DAO's observeAllChatHeads when the view
 * model is built, so every observer of this view model shares that same query while it lives.
 */
package com.mivavan.stranger.chat.rando.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mivavan.stranger.chat.rando.network.Database;

import java.util.List;

import app.data.model.ChatHead;

/**
 * The chat heads of the chat list, newest first, as the database changes.
 */
public class AllChatsViewmodel extends AndroidViewModel {
    public final LiveData<List<ChatHead>> allChatHeads;

    public AllChatsViewmodel(@NonNull Application application) {
        super(application);
        allChatHeads = Database.getInstance(application).allChatsHeadDao().observeAllChatHeads();
    }

    public LiveData<List<ChatHead>> getAllChatHeads() {
        return allChatHeads;
    }
}
