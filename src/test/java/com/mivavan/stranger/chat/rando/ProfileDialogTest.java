/*
 * Checks the profile dialog fragment on top of the main screen. It covers fields filled from a
 * server profile, fallback texts when fields are unset, the picture viewer, and survival across
 * activity recreation. show logs in a separate viewer account and shows the dialog for the given
 * user under the tag dialog. It then waits until the dialog's view exists and its progress bar is
 * gone.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mivavan.stranger.chat.rando.ui.activity.MainActivity;
import com.mivavan.stranger.chat.rando.ui.fragment.ShowProfileDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.data.model.AuthResponse;

public class ProfileDialogTest extends AppTestSupport {
    /**
     * Kept so a test can recreate the activity that hosts the dialog.
     */
    private ActivityController<MainActivity> screen;

    private ShowProfileDialogFragment show(AuthResponse user) throws Exception {
        logIn(signUp("viewer"));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShowProfileDialogFragment dialog = new ShowProfileDialogFragment(user.user.id);
        dialog.show(screen.get().getSupportFragmentManager(), "dialog");
        await(() -> dialog.v != null && dialog.progress_bar.getVisibility() == View.GONE);
        return dialog;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theDialogShowsTheUsersFields() throws Exception {
        AuthResponse user = signUp("shown");
        Map<String, String> profile = new HashMap<>();
        profile.put("status", "Busy");
        profile.put("age", "30");
        profile.put("nationality", "Peru");
        profile.put("gender", "Female");
        setProfile(user, profile);

        ShowProfileDialogFragment dialog = show(user);
        await(() -> text(dialog.status_tv).equals("Busy"));
        assertEquals(user.user.username, text(dialog.username_tv));
        assertEquals("30", text(dialog.age_tv));
        assertEquals("Peru", text(dialog.nationality_tv));
        assertEquals("Female", text(dialog.gender_tv));

        dialog.dp_iv.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Tapping the picture opens a second, separate dialog rather than reusing the profile
        // dialog's own.
        assertTrue(viewer != dialog.getDialog() && viewer.isShowing());

        // After recreation, the fragment is found again by its tag and must load the profile into
        // a new view.
        screen.recreate();
        ShowProfileDialogFragment recreated = (ShowProfileDialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog");
        await(() -> recreated.v != null && text(recreated.status_tv).equals("Busy"));
    }

    @Test
    public void missingFieldsShowTheirFallbackTexts() throws Exception {
        ShowProfileDialogFragment dialog = show(signUp("bare"));
        // A user with no profile fields gets a fallback text in each of the four fields.
        await(() -> text(dialog.status_tv).equals("Status not set"));
        assertEquals("Age not set", text(dialog.age_tv));
        assertEquals("Country not selected", text(dialog.nationality_tv));
        assertEquals("Gender not selected", text(dialog.gender_tv));
    }
}
