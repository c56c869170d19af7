/*
 * Feeds push payloads straight into MyFirebaseMessagingService.onMessageReceived and checks what
 * the service stores in the local database and posts as notifications. NEW_MSG payloads become
 * chat messages and NEW_CHAT_HEAD payloads become chat heads. The stored user id, the blocked list
 * and the user's notification setting decide which are kept or announced, so each test sets them
 * before sending.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.mivavan.stranger.chat.rando.network.MyFirebaseMessagingService;

import org.junit.Test;

import java.util.List;

import app.ChatRepository;
import app.SessionManager;
import app.data.model.ChatMessageEntity;
import app.data.model.PersonalData;

public class PushMessagesTest extends AppTestSupport {
    private MyFirebaseMessagingService service() {
        return org.robolectric.Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private List<ChatMessageEntity> messagesWith(String userId) {
        // Generic arrays can't be created, so a raw one-slot array carries the list out of the
        // observer.
        List<ChatMessageEntity>[] result = new List[1];
        db().chatMsgsDao().getChatMsgs(userId).observeForever(list -> result[0] = list);
        await(() -> result[0] != null);
        return result[0];
    }

    private static RemoteMessage newMessage(String from, String text) {
        return new RemoteMessage.Builder("chat").addData("type", "NEW_MSG").addData("sentBy", from)
                .addData("sentTo", "me").addData("msg", text).addData("timeStamp", "1000").build();
    }

    @Test
    public void newMessagesAreSavedUnlessTheSenderIsBlockedOrItIsTheUsersOwnPicture() {
        // Messages are addressed to "me", so the session user id must match before any arrive.
        new SessionManager(app).setUserId("me");
        new ChatRepository(app).blockUser("blocked");
        service().onMessageReceived(newMessage("friend", "hello"));
        service().onMessageReceived(newMessage("blocked", "spam"));
        // A message sent by the user themself whose text is a chat image URL on the backend is
        // dropped, so of the three messages only "hello" is saved.
        service().onMessageReceived(newMessage("me", BACKEND + "/chat-images/a.jpg"));

        List<ChatMessageEntity> saved = messagesWith("me");
        assertEquals(1, saved.size());
        assertEquals("hello", saved.get(0).mT);
    }

    @Test
    public void aNewChatHeadIsSavedAndNotifiedOnlyWhenNotificationsAreOn() {
        new SessionManager(app).setUserId("me");
        ChatRepository repository = new ChatRepository(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteMessage.Builder head = new RemoteMessage.Builder("chat").addData("type", "NEW_CHAT_HEAD")
                .addData("rid", "ann").addData("msg", "hi").addData("timeStamp", "1000").addData("rname", "Ann");

        // With the notification flag "false" the head is still saved, but no notification is
        // posted.
        repository.insertPersonalData(new PersonalData("me", null, null, null, null, "false"));
        service().onMessageReceived(head.build());
        assertEquals("hi", repository.getChatHead("ann").lM);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        repository.insertPersonalData(new PersonalData("me", null, null, null, null, "true"));
        // The builder is reused, so only rid changes: the head for bob keeps rname Ann and message
        // hi. With the flag now "true", exactly one notification exists.
        service().onMessageReceived(head.addData("rid", "bob").build());
        assertEquals("Ann", repository.getChatHead("bob").rN);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        repository.blockUser("eve");
        // Even with notifications on, a head from a blocked id is not stored.
        service().onMessageReceived(head.addData("rid", "eve").build());
        assertNull(repository.getChatHead("eve"));
    }
}
