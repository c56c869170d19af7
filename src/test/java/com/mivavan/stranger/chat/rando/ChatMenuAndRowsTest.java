/*
 * Drives the chat screen's options menu and its message list against the app's repository and
 * server. The first test toggles block and favourite from the menu and checks both the stored
 * state and the menu item's title or icon. It then opens the report prompt and the profile dialog.
 * The second test stores four messages, sent and received, text and picture, then opens the chat
 * and checks each row's view type. Finally it previews and downloads the received picture through
 * the option list that a tap on it shows.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;
import com.mivavan.stranger.chat.rando.ui.fragment.ShowProfileDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.ChatRepository;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import app.data.model.ChatMessageEntity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatMenuAndRowsTest extends AppTestSupport {
    /**
     * The confirmation prompts here are AlertDialogs, so the newest dialog Robolectric has seen is
     * cast to reach its buttons and list.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMenuBlocksFavouritesReportsAndShowsTheProfile() throws Exception {
        logIn(signUp("me"));
        ChatRepository repository = new ChatRepository(app);
        ChatActivity chat = openChat("ann", "Ann").get();
        MenuItem block = chat.menu.findItem(R.id.action_block);

        shadowOf(chat).clickMenuItem(R.id.action_block);
        // Blocking goes through a confirmation prompt and lands asynchronously, hence the wait.
        // Unblocking below has neither, so the stored count is 0 at once and input is enabled
        // again.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> repository.isBlocked("ann") == 1);
        // While blocked, both the text box and the send button must be disabled.
        assertFalse(chat.msgEText.isEnabled() || chat.enter_chat1.isEnabled());
        assertEquals("Unblock", block.getTitle().toString());
        shadowOf(chat).clickMenuItem(R.id.action_block);
        assertEquals(0, repository.isBlocked("ann"));
        assertTrue(chat.msgEText.isEnabled());
        assertEquals("Block", block.getTitle().toString());

        MenuItem favourite = chat.menu.findItem(R.id.action_favourite);
        shadowOf(chat).clickMenuItem(R.id.action_favourite);
        assertEquals(1, repository.isFavourite("ann"));
        // The icon is checked by the drawable resource it was created from: selected after the
        // first tap, unselected after the second.
        assertEquals(R.drawable.ic_favourite_selected, shadowOf(favourite.getIcon()).getCreatedFromResId());
        shadowOf(chat).clickMenuItem(R.id.action_favourite);
        assertEquals(0, repository.isFavourite("ann"));
        assertEquals(R.drawable.ic_favourite_unselected, shadowOf(favourite.getIcon()).getCreatedFromResId());

        shadowOf(chat).clickMenuItem(R.id.action_report);
        assertEquals("Are you Sure you want to Report this User ?", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());

        shadowOf(chat).clickMenuItem(R.id.action_showprofile);
        // Showing the dialog fragment is a queued transaction, so the main looper is run before
        // the fragment is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShowProfileDialogFragment);
    }

    @Test
    public void messageRowsBindAndAReceivedPictureCanBePreviewedOrDownloaded() throws Exception {
        AuthResponse me = signUp("me");
        logIn(me);
        // A real image is uploaded first so that the received message carries a URL the server can
        // serve back for the download step.
        File upload = new File(pickedPicture().getData().getPath());
        String url = ApiClient.createRetrofit(app).create(UserApi.class).uploadImage(MultipartBody.Part.createFormData("image",
                upload.getName(), RequestBody.create(MediaType.parse("image/jpeg"), upload))).execute().body().url;
        ChatRepository repository = new ChatRepository(app);
        // Timestamps 1000 to 4000 fix the row order. The view types asserted below follow sender
        // and content: received text is 1, sent text 2, a sent local picture path 22, and a
        // received picture URL 11.
        repository.saveMessage(new ChatMessageEntity("ann", me.user.id, "hi", "1000"));
        repository.saveMessage(new ChatMessageEntity(me.user.id, "ann", "hey", "2000"));
        repository.saveMessage(new ChatMessageEntity(me.user.id, "ann", "/sdcard/Pictures/AnonyChat/IMG_1.jpg", "3000"));
        repository.saveMessage(new ChatMessageEntity("ann", me.user.id, url, "4000"));

        ChatActivity chat = openChat("ann", "Ann").get();
        RecyclerView list = rows(chat.findViewById(R.id.msgs_rv), 4);
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
            assertNotNull(list.getChildAt(i).findViewById(R.id.message_time));
        }
        assertEquals("[1, 2, 22, 11]", java.util.Arrays.toString(types));
        assertEquals("hi", ((TextView) list.getChildAt(0).findViewById(R.id.message_text)).getText().toString());
        ImageView received = list.getChildAt(3).findViewById(R.id.message_image);

        received.performClick();
        // Tapping the received picture offers a list. Item 0 opens a viewer, which is a plain
        // Dialog rather than another AlertDialog.
        latestAlert().getListView().performItemClick(null, 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(!(viewer instanceof AlertDialog) && viewer.isShowing());

        received.performClick();
        // Item 1 downloads instead. Once storage access is granted, the row's message text changes
        // from the URL to the saved file's path, which must lie under AnonyChat and be non-empty.
        latestAlert().getListView().performItemClick(null, 1, 1);
        allowStorage();
        await(() -> !chat.chatViewmodel.messages.get(3).mT.equals(url));
        File saved = new File(chat.chatViewmodel.messages.get(3).mT);
        assertTrue(saved.getPath().contains("AnonyChat") && saved.length() > 0);
    }
}
