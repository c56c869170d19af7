/*
 * Gives a chat screen the stored messages of one chat as LiveData and marks that chat read through
 * the chat-head DAO. messages starts empty and this class never fills it, so whoever fills it must
 * keep it in step with the LiveData.
 */
package com.mivavan.stranger.chat.rando.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mivavan.stranger.chat.rando.network.Database;

import java.util.ArrayList;
import java.util.List;

import app.data.model.ChatMessageEntity;

/**
 * The messages of one chat. messages is the list the screen's adapter shows.
 */
public class ChatViewmodel extends AndroidViewModel {
    public final List<ChatMessageEntity> messages = new ArrayList<>();
    public final Database database;

    public ChatViewmodel(@NonNull Application application) {
        super(application);
        database = Database.getInstance(application);
    }

    /**
     * Nothing is cached here; each call asks the message DAO again for rId.
     */
    public LiveData<List<ChatMessageEntity>> selectAllOTOMsgsDB(String rId) {
        return database.chatMsgsDao().getChatMsgs(rId);
    }

    public void updateReadStatus(String rId) {
        database.allChatsHeadDao().markAsRead(rId);
    }
}
