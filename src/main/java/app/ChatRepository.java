/*
 * Wraps the database returned by Database.getInstance and passes each call to one of its DAOs:
 * favourite users, blocked users, chat heads, chat messages and personal data. Each method makes
 * one DAO call and does no threading of its own, so the caller's thread runs it. Only
 * getFavourites returns LiveData; the others return plain values or nothing. Screens create their
 * own instance from a context, as LoginActivity does after a successful login.
 */
package app;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.mivavan.stranger.chat.rando.network.Database;

import java.util.List;

import app.data.model.BlockedUser;
import app.data.model.ChatHead;
import app.data.model.ChatMessageEntity;
import app.data.model.FavouriteUser;
import app.data.model.PersonalData;

/**
 * The screens' and services' way into the local database.
 */
public class ChatRepository {
    public final Database database;

    public ChatRepository(Context context) {
        this.database = Database.getInstance(context);
    }

    public void addFavourite(String id) {
        database.favouriteUsersDao().insert(new FavouriteUser(id));
    }

    public void removeFavourite(String id) {
        database.favouriteUsersDao().deleteById(id);
    }

    /**
     * Returns the DAO's row count for the id rather than a boolean, so a caller treats any
     * non-zero result as favourite.
     */
    public int isFavourite(String id) {
        return database.favouriteUsersDao().countById(id);
    }

    public LiveData<List<FavouriteUser>> getFavourites() {
        return database.favouriteUsersDao().getAll();
    }

    public void blockUser(String id) {
        database.blockedUsersDao().insert(new BlockedUser(id));
    }

    public void unblockUser(String id) {
        database.blockedUsersDao().deleteById(id);
    }

    /** 1 when the user is blocked, 0 when not. */
    public int isBlocked(String id) {
        return database.blockedUsersDao().countById(id);
    }

    public List<ChatHead> getAllChatHeads() {
        return database.allChatsHeadDao().getAllChatHeads();
    }

    public ChatHead getChatHead(String id) {
        return database.allChatsHeadDao().getChatHead(id);
    }

    public void saveChatHead(ChatHead chatHead) {
        database.allChatsHeadDao().insertChatHead(chatHead);
    }

    /**
     * rId picks the chat head whose room photo is replaced by url.
     */
    public void updateChatHeadImage(String rId, String url) {
        database.allChatsHeadDao().updateRoomPhoto(rId, url);
    }

    public void saveMessage(ChatMessageEntity message) {
        database.chatMsgsDao().insert(message);
    }

    public void saveImagePath(String url, String path) {
        database.chatMsgsDao().updateLink(url, path);
    }

    /**
     * The setting comes back as the String the DAO stores, not as a boolean, and is null-checked
     * by no code here.
     */
    public String getNotificationSetting(String uid) {
        return database.personalDataDao().getNotifOn(uid);
    }

    public void insertPersonalData(PersonalData personalData) {
        database.personalDataDao().insert(personalData);
    }

    public void updateProfilePicture(String uid, String path) {
        database.personalDataDao().updatePpu(uid, path);
    }
}
