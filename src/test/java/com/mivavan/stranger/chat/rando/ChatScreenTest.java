/*
 * Exercises the one-to-one chat screen: stored messages, sending text and pictures, the peer's
 * online state, and marking the chat read on leaving. Tests that need a live peer use
 * chatWithOther. It signs up two accounts, logs in as the first, connects a socket as the second
 * that records two kinds of events into received, and opens a chat with it. Socket tests wait for
 * the activity's socket before sending, then for the expected number of recorded events.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ChatRepository;
import app.MessageConstants;
import app.data.model.AuthResponse;
import app.data.model.ChatHead;
import app.data.model.ChatMessageEntity;

public class ChatScreenTest extends AppTestSupport {
    /**
     * A synchronized list, since the peer's socket listener adds to it while the test polls its
     * size.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private AuthResponse me;
    private AuthResponse other;

    private ActivityController<ChatActivity> chatWithOther() throws Exception {
        me = signUp("me");
        other = signUp("other");
        logIn(me);
        // The peer connects before the chat opens, so it counts as online for the action-bar check
        // and can take messages. Only the two named events are recorded, in arrival order.
        connectAs(other.user.id, received, "sentMsg:toPersonRoom", "sentMsg:updateChatHeads");
        return openChat(other.user.id, other.user.username);
    }

    private String lastSeen(ChatActivity chat) {
        return ((TextView) chat.getSupportActionBar().getCustomView().findViewById(R.id.lastSeen)).getText().toString();
    }

    @Test
    public void theChatShowsStoredMessagesAndSendsText() throws Exception {
        me = signUp("me");
        ChatRepository repository = new ChatRepository(app);
        repository.saveMessage(new ChatMessageEntity("ann", me.user.id, "hi", "1000"));
        repository.saveMessage(new ChatMessageEntity(me.user.id, "ann", "hey", "2000"));
        logIn(me);
        ChatActivity chat = openChat("ann", "Ann").get();
        RecyclerView list = rows(chat.findViewById(R.id.msgs_rv), 2);
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(1));
        assertEquals("hey", ((TextView) list.getChildAt(1).findViewById(R.id.message_text)).getText().toString());

        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Rows written straight through the DAO, bypassing the repository, must still reach the
        // list. Two rows added after two existing ones must arrive as one range insert at position
        // 2, recorded as 2+2, not as a full refresh.
        db().chatMsgsDao().insertAll(Arrays.asList(new ChatMessageEntity("ann", me.user.id, "one", "3000"),
                new ChatMessageEntity("ann", me.user.id, "two", "4000")));
        rows(list, 4);
        assertEquals("[2+2]", inserted.toString());

        // Sending must add a fifth row, store the text as the chat head's last message, and clear
        // the input.
        chat.emojiEditText.setText("hello");
        chat.findViewById(R.id.enter_chat1).performClick();
        rows(list, 5);
        assertEquals("hello", repository.getChatHead("ann").lM);
        assertEquals("", chat.emojiEditText.getText().toString());

        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping the emoji key must focus the text box and bring up the soft keyboard.
        withText(chat.getWindow().getDecorView(), "😊").performClick();
        assertTrue(chat.emojiEditText.hasFocus() && shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void sentTextReachesTheOtherUserThroughTheSocket() throws Exception {
        ChatActivity chat = chatWithOther().get();
        await(() -> chat.mSocket != null);
        chat.emojiEditText.setText("hello");
        // Calls the send button's handler directly. The peer must first get the message on its
        // room event, then a chat-head update containing the peer's username.
        chat.addmsgButton(null);
        await(() -> received.size() == 2);
        assertTrue(received.get(0).startsWith("sentMsg:toPersonRoom") && received.get(0).contains("\"msg\":\"hello\""));
        assertTrue(received.get(1).startsWith("sentMsg:updateChatHeads") && received.get(1).contains(other.user.username));
    }

    @Test
    public void theActionBarShowsWhetherTheOtherUserIsOnlineUntilTheScreenPauses() throws Exception {
        ActivityController<ChatActivity> controller = chatWithOther();
        ChatActivity chat = controller.get();
        await(() -> lastSeen(chat).equals("Online"));
        // While the screen is resumed, the online check is scheduled on the handler. Pausing
        // removes it and unbinds the service connection; resuming schedules it again.
        assertTrue(chat.handler.hasCallbacks(chat.onlineRunnable));
        controller.pause();
        assertFalse(chat.handler.hasCallbacks(chat.onlineRunnable));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(chat.serviceConn));
        controller.resume();
        await(() -> chat.handler.hasCallbacks(chat.onlineRunnable));

        // A user who never connected gets some last-seen text, but not Online.
        ChatActivity offline = openChat(signUp("away").user.id, "Away").get();
        await(() -> !lastSeen(offline).isEmpty());
        assertNotEquals("Online", lastSeen(offline));
    }

    @Test
    public void leavingTheChatMarksItsChatHeadRead() throws Exception {
        logIn(signUp("me"));
        ChatRepository repository = new ChatRepository(app);
        repository.saveChatHead(new ChatHead("ann", "hi", "Ann", "1000"));
        // Pausing the chat is enough to set the head's read flag iLR.
        openChat("ann", "Ann").pause();
        assertTrue(repository.getChatHead("ann").iLR);
    }

    @Test
    public void aPickedPictureIsSavedStoredUploadedAndSent() throws Exception {
        ChatActivity chat = chatWithOther().get();
        await(() -> chat.mSocket != null);
        chat.selectImage(null);
        allowStorage();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent is answered with a picture. The peer's first event must then contain the
        // image tag once JSON's escaped slashes are undone.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, pickedPicture());

        await(() -> received.size() == 2);
        assertTrue(received.get(0).replace("\\/", "/").contains(MessageConstants.IMAGE_TAG));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnonyChat").listFiles();
        // Exactly one copy is saved under Pictures/AnonyChat. The sent row, type 22, holds that
        // file's absolute path rather than an upload URL.
        assertEquals(1, saved.length);
        RecyclerView list = rows(chat.findViewById(R.id.msgs_rv), 1);
        assertEquals(22, list.getAdapter().getItemViewType(0));
        assertEquals(saved[0].getAbsolutePath(), chat.chatViewmodel.messages.get(0).mT);
    }
}
