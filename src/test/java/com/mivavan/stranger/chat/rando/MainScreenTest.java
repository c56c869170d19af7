/*
 * Checks the main screen: its three tabs, the chat list, the favourites and latest-users pages,
 * and the profile and chat screens they open. Each test stores whatever chat heads or server
 * profiles it needs, then builds a fresh MainActivity through open. It waits through rows until a
 * list shows the expected number of rows.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;
import com.mivavan.stranger.chat.rando.ui.activity.MainActivity;
import com.mivavan.stranger.chat.rando.ui.activity.ProfileActivity;
import com.mivavan.stranger.chat.rando.ui.fragment.FavouritesFragment;
import com.mivavan.stranger.chat.rando.ui.fragment.ShowProfileDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.ChatRepository;
import app.data.model.AuthResponse;
import app.data.model.ChatHead;

public class MainScreenTest extends AppTestSupport {
    private MainActivity open() {
        // setup takes the activity through create, start and resume, so its pages and lists are
        // running before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.chat_name)).getText().toString();
    }

    @Test
    public void theMainScreenHasThreeTabsTheEditActionAndKeepsTheSocketServiceRunning() throws Exception {
        MainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("CHATS", tabs.getTabAt(0).getText());
        assertEquals("LATEST", tabs.getTabAt(1).getText());
        assertEquals("FAVOURITES", tabs.getTabAt(2).getText());
        // Opening the screen must enqueue the socket worker as unique work, with exactly one entry
        // under its tag.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(SocketWorker.TAG).get().size());

        shadowOf(activity).clickMenuItem(R.id.action_edit_profile);
        assertEquals(ProfileActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void theChatListShowsChatHeadsNewestFirstAndOpensAChat() {
        MainActivity empty = open();
        // With no stored chat heads, the empty-history text must become visible.
        await(() -> empty.findViewById(R.id.empty_history_text_view).getVisibility() == View.VISIBLE);

        ChatRepository repository = new ChatRepository(app);
        repository.saveChatHead(new ChatHead("ann", "hi", "Ann", "1000"));
        repository.saveChatHead(new ChatHead("bob", "yo", "Bob", "2000"));
        // The stored heads are read by a newly opened activity.
        MainActivity activity = open();
        RecyclerView list = rows(activity.findViewById(R.id.recyclerview), 2);
        assertEquals(2, list.getChildCount());
        // Time 2000 sorts before 1000, so the later head is row 0.
        assertEquals("Bob", name(list, 0));
        assertEquals("Ann", name(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_history_text_view).getVisibility());

        list.getChildAt(1).findViewById(R.id.full_chat_item).performClick();
        Intent chat = nextScreen(activity);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The id and name travel as extras whose keys use the spelling reciever.
        assertEquals("ann", chat.getStringExtra("reciever_id"));
        assertEquals("Ann", chat.getStringExtra("reciever_username"));

        // Tapping the row's icon instead shows the profile dialog, tagged dialog, for that row's
        // user.
        list.getChildAt(1).findViewById(R.id.icon).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShowProfileDialogFragment);
        assertEquals("ann", ((ShowProfileDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).profileId);
    }

    @Test
    public void theFavouritesTabListsTheFavouriteUsersChatHeads() {
        ChatRepository repository = new ChatRepository(app);
        repository.saveChatHead(new ChatHead("ann", "hi", "Ann", "1000"));
        repository.saveChatHead(new ChatHead("bob", "yo", "Bob", "2000"));
        repository.addFavourite("ann");
        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 2 is the favourites tab. Its fragment is found by type and waited for until its
        // view v exists; then only the one favourited head must be listed.
        pager.setCurrentItem(2);
        FavouritesFragment[] tab = new FavouritesFragment[1];
        await(() -> (tab[0] = (FavouritesFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavouritesFragment).findFirst().orElse(null)) != null && tab[0].v != null);
        RecyclerView list = rows(tab[0].v.findViewById(R.id.recyclerview), 1);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", name(list, 0));
    }

    @Test
    public void theLatestTabListsTheServersUsersWithAgeAndNationality() throws Exception {
        AuthResponse me = signUp("me");
        logIn(me);
        AuthResponse other = signUp("other");
        Map<String, String> profile = new HashMap<>();
        profile.put("age", "25");
        profile.put("nationality", "India");
        profile.put("status", "Around");
        // The other user gets an age, nationality and status on the server so the latest list has
        // values to show.
        setProfile(other, profile);

        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        View latest = activity.findViewById(R.id.latest_users_search_fab);
        assertNotNull(latest);
        latest.performClick();
        View page = (View) latest.getParent();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Both signed-up accounts are expected in the list.
        rows(list, 2);
        View row = withText(list, other.user.username);
        // withText may return a view nested inside the row, so parents are climbed until the
        // list's direct child is reached.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Age and nationality share one line joined by a star, and the status is shown as the
        // description. Tapping the row opens a chat with that user's id.
        assertEquals("25 ⭐ India", ((TextView) row.findViewById(R.id.chat_date)).getText().toString());
        assertEquals("Around", ((TextView) row.findViewById(R.id.chat_description)).getText().toString());
        row.findViewById(R.id.full_chat_item).performClick();
        assertEquals(other.user.id, nextScreen(activity).getStringExtra("reciever_id"));
    }

    @Test
    public void aLatestUsersSearchThatCannotReachTheServerStopsTheProgress() {
        // With the server unreachable, the search must still hide its progress bar and show a
        // toast.
        goOffline();
        MainActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View page = (View) activity.findViewById(R.id.latest_users_search_fab).getParent();
        page.findViewById(R.id.latest_users_search_fab).performClick();
        await(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Can't reach the server. Try again", ShadowToast.getTextOfLatestToast());
    }
}
