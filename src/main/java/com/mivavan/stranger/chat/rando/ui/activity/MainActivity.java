/*
 * Sets up the home screen: a toolbar, a ViewPager of three fragment pages with tabs named from
 * TAB_TITLES, and an options menu whose edit-profile item opens ProfileActivity. Each time the
 * activity is created it also asks WorkManager to run SocketWorker every 15 minutes under a unique
 * name. An existing schedule of that name is kept rather than replaced.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.SocketWorker;
import com.mivavan.stranger.chat.rando.ui.fragment.AllChatsFragment;
import com.mivavan.stranger.chat.rando.ui.fragment.FavouritesFragment;
import com.mivavan.stranger.chat.rando.ui.fragment.LatestUsersFragment;

import java.util.concurrent.TimeUnit;

/**
 * The home screen: the chat list, the latest users and the favourites in three tabs. It has
 * SocketWorker keep the socket service running.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its length sets the page count and its entries the tab titles, while getItem maps positions
     * to fragments in the same order, so both must change together.
     */
    public static final String[] TAB_TITLES = {"CHATS", "LATEST", "FAVOURITES"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        ViewPager viewPager = findViewById(R.id.view_pager);
        // With this behaviour only the visible page reaches RESUMED; the pages beside it stop at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    return new LatestUsersFragment();
                }
                if (position == 2) {
                    return new FavouritesFragment();
                }
                // Position 0, and any position other than 1 or 2, gives the chat list.
                return new AllChatsFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // 15 minutes is the shortest interval WorkManager accepts for periodic work.
        PeriodicWorkRequest socketWork = new PeriodicWorkRequest.Builder(SocketWorker.class, 15, TimeUnit.MINUTES).build();
        // KEEP leaves an already queued job of the same name untouched, so recreating the
        // activity, as on rotation, does not restart its schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(SocketWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, socketWork);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        // Any other item, such as one added to menu_main later, goes to the default handling,
        // which returns false when nothing handles it.
        return super.onOptionsItemSelected(item);
    }
}
