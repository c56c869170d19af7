/*
 * Checks where the splash screen sends the user and what it syncs first. Two users send the
 * logged-in user messages over sockets before that user logs in. The splash then stores chat heads
 * for the waiting messages, skipping senders on the local blocked list, opens the main screen and
 * finishes. A token the server doesn't know sends the user to the log-in screen instead.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivavan.stranger.chat.rando.ui.activity.LoginActivity;
import com.mivavan.stranger.chat.rando.ui.activity.MainActivity;
import com.mivavan.stranger.chat.rando.ui.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.ChatRepository;
import app.SessionManager;
import app.data.model.AuthResponse;
import app.data.model.ChatHead;
import io.socket.client.Socket;

public class SplashTest extends AppTestSupport {
    /**
     * Sends from the sender's own socket, then asks for the recipient's status over that same
     * socket, so the test does not move on before the server has answered there.
     */
    private void send(AuthResponse from, AuthResponse to, String text) throws Exception {
        Socket socket = connectAs(from.user.id, new ArrayList<>());
        socket.emit("sentMsg:toPersonRoom", new JSONObject().put("toRoom", to.user.id).put("sentBy", from.user.id)
                .put("sentTo", to.user.id).put("sName", from.user.username).put("msg", text));
        onlineStatus(socket, to.user.id);
    }

    @Test
    public void theSyncStoresWaitingMessagesButNotBlockedOnesAndOpensTheMainScreen() throws Exception {
        AuthResponse me = signUp("me");
        AuthResponse friend = signUp("friend");
        AuthResponse blocked = signUp("blocked");
        send(friend, me, "hello");
        send(blocked, me, "spam");
        logIn(me);
        ChatRepository repository = new ChatRepository(app);
        // The block is local only and is set after the message reached the server, so the splash
        // sync itself must filter it.
        repository.blockUser(blocked.user.id);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ChatHead head = repository.getChatHead(friend.user.id);
        assertEquals("hello", head.lM);
        assertEquals(friend.user.username, head.rN);
        assertNull(repository.getChatHead(blocked.user.id));
        // The picture field is checked separately and waited for; for this friend it must end up
        // an empty string.
        await(() -> "".equals(repository.getChatHead(friend.user.id).rP));
    }

    @Test
    public void anUnknownTokenOpensTheLogInScreen() {
        // The server rejects this token, which routes the splash to log-in.
        new SessionManager(app).setToken("expired");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
