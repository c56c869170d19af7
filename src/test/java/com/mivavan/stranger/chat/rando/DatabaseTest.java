package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mivavan.stranger.chat.rando.network.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.model.BlockedUser;
import app.data.model.ChatHead;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Test
    public void chatHeadsAreStoredNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        Database db = Database.getInstance(context);
        db.allChatsHeadDao().insertChatHeads(new ArrayList<>(Arrays.asList(
                new ChatHead("a", "hi", "Ann", "100"), new ChatHead("b", "yo", "Bob", "200"))));
        assertEquals("b", db.allChatsHeadDao().getAllChatHeads().get(0).rId);
        db.blockedUsersDao().insert(new BlockedUser("x"));
        assertEquals(1, db.blockedUsersDao().countById("x"));
        assertNull(db.allChatsHeadDao().getChatHead("zz"));
    }
}
