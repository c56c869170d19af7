/*
 * Checks the Room DAOs directly against the app's Database singleton: chat heads, chat messages,
 * blocked and favourite users, and personal data. LiveData queries are read through latest, which
 * returns the newest value an observer has received.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.mivavan.stranger.chat.rando.network.Database;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.ChatHeadDao;
import app.data.ChatMsgDao;
import app.data.FavouriteUserDao;
import app.data.PersonalDataDao;
import app.data.model.BlockedUser;
import app.data.model.ChatHead;
import app.data.model.ChatMessageEntity;
import app.data.model.FavouriteUser;
import app.data.model.PersonalData;

public class DatabaseTest extends AppTestSupport {
    /**
     * Registers a permanent observer that collects every emitted value and waits until at least
     * one arrives, so a query that is still loading is not read as empty.
     */
    private static <T> T latest(LiveData<T> data) {
        List<T> values = new ArrayList<>();
        data.observeForever(values::add);
        await(() -> !values.isEmpty());
        return values.get(values.size() - 1);
    }

    @Test
    public void chatHeadsAreKeptOnePerUserNewestFirst() {
        ChatHeadDao heads = Database.getInstance(app).allChatsHeadDao();
        heads.insertChatHeads(new ArrayList<>(Arrays.asList(new ChatHead("a", "hi", "Ann", "100"), new ChatHead("b", "yo", "Bob", "200"))));
        // A second head for id a replaces the first instead of adding a row, so two heads remain
        // and the one with time 300 sorts first.
        heads.insertChatHead(new ChatHead("a", "again", "Ann", "300"));
        heads.markAsRead("b");
        heads.updateRoomPhoto("b", "http://pic");

        List<ChatHead> all = heads.getAllChatHeads();
        assertEquals(2, all.size());
        assertEquals("again", all.get(0).lM);
        // The observed query must list as many heads as the one-shot query.
        assertEquals(all.size(), latest(heads.observeAllChatHeads()).size());
        assertTrue(heads.getChatHead("b").iLR);
        assertEquals("http://pic", heads.getChatHead("b").rP);
        heads.deleteChatHead("b");
        assertNull(heads.getChatHead("b"));
    }

    @Test
    public void messagesOfOneChatComeInTimeOrderAndTheirLinksCanBeReplaced() {
        ChatMsgDao messages = Database.getInstance(app).chatMsgsDao();
        // Inserted out of order. The query must return time 100 before 200 and include messages in
        // both directions with the peer, while the message from the other chat is left out.
        messages.insertAll(Arrays.asList(new ChatMessageEntity("me", "ann", "2nd", "200"), new ChatMessageEntity("ann", "me", "1st", "100")));
        messages.insert(new ChatMessageEntity("bob", "me", "other chat", "150"));
        // Replaces the text of the message whose text is 2nd; the message's read flag stays false.
        messages.updateLink("2nd", "/pictures/2nd.jpg");

        List<ChatMessageEntity> chat = latest(messages.getChatMsgs("ann"));
        assertEquals(2, chat.size());
        assertEquals("1st", chat.get(0).mT);
        assertEquals("/pictures/2nd.jpg", chat.get(1).mT);
        assertFalse(chat.get(1).isRead);
    }

    @Test
    public void blocksFavouritesAndPersonalDataAreKeptById() {
        Database db = Database.getInstance(app);
        db.blockedUsersDao().insert(new BlockedUser("x"));
        // Blocking the same id twice still counts once.
        db.blockedUsersDao().insert(new BlockedUser("x"));
        assertEquals(1, db.blockedUsersDao().countById("x"));
        db.blockedUsersDao().deleteById("x");
        assertEquals(0, db.blockedUsersDao().countById("x"));

        FavouriteUserDao favourites = db.favouriteUsersDao();
        favourites.insert(new FavouriteUser("f1"));
        favourites.insert(new FavouriteUser("f2"));
        favourites.deleteById("f1");
        assertEquals(0, favourites.countById("f1"));
        assertEquals("f2", latest(favourites.getAll()).get(0).id);

        PersonalDataDao personal = db.personalDataDao();
        // The sixth field is the notification setting read back by getNotifOn. updatePpu changes
        // only the picture path and keeps the nationality.
        personal.insert(new PersonalData("me", "Male", "Peru", "Hi", "30", "false"));
        personal.updatePpu("me", "/pictures/me.jpg");
        assertEquals("false", personal.getNotifOn("me"));
        PersonalData stored = latest(personal.getPersonalData("me"));
        assertEquals("/pictures/me.jpg", stored.ppu);
        assertEquals("Peru", stored.nat);
    }
}
