/*
 * Drives the profile screen under Robolectric against the backend reached through ApiClient.
 * open() signs up and logs in a fresh user, stores a local personal-data row, builds the activity
 * and waits until that row is on screen. Each test then acts through the screen's views and
 * dialogs. Dialog steps go through latestAlert() and ok(), which press the positive button of the
 * most recent dialog and drain the main looper. Results are checked in three places: the views,
 * the local personal-data row read by stored(), and the user record fetched back from the server.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.mivavan.stranger.chat.rando.ui.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;

import app.ChatRepository;
import app.SessionManager;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import app.data.model.PersonalData;
import app.data.model.UserInfo;

public class ProfileScreenTest extends AppTestSupport {
    /**
     * Set by open(). stored() and the server checks read its user id, so open() must run first in
     * each test.
     */
    private AuthResponse me;

    private ProfileActivity open() throws Exception {
        me = signUp("me");
        logIn(me);
        // This local row supplies the values the screen shows first. Notifications are stored as
        // the string "false", so the checkbox starts unchecked.
        new ChatRepository(app).insertPersonalData(new PersonalData(me.user.id, "Male", "Peru", "Chilling", "30", "false"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The fields fill in after the activity is set up, so the test waits for the status text
        // before reading or clicking any view.
        await(() -> profile.status_tv.getText().toString().equals("Chilling"));
        return profile;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the screen reflects the choice
        // before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private PersonalData stored() {
        // A one-slot array lets the observer lambda hand the row back. The wait ends as soon as
        // LiveData delivers a non-null row.
        PersonalData[] row = new PersonalData[1];
        db().personalDataDao().getPersonalData(me.user.id).observeForever(data -> row[0] = data);
        await(() -> row[0] != null);
        return row[0];
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        ProfileActivity profile = open();
        assertEquals(me.user.username, profile.username_tv.getText().toString());
        assertEquals("Male", profile.gender_tv.getText().toString());
        assertEquals("30", profile.age_tv.getText().toString());
        assertEquals("Peru", profile.nat_tv.getText().toString());
        assertFalse(profile.notif_checkbox.isChecked());

        profile.status_tv.performClick();
        ((EditText) latestAlert().findViewById(R.id.status_edittext)).setText("Busy");
        ok();
        profile.gender_tv.performClick();
        ((RadioButton) latestAlert().findViewById(R.id.female_radio)).setChecked(true);
        ok();
        profile.age_tv.performClick();
        // Accepting the age dialog untouched must give 16, the value the picker starts from.
        ok();
        assertEquals("16", profile.age_tv.getText().toString());
        profile.age_tv.performClick();
        NumberPicker wheel = latestAlert().findViewById(R.id.number_picker);
        // setValue on a NumberPicker does not notify its value-change listener. The private
        // setValueInternal is called instead, with notify set to true as a user scroll would,
        // moving the age from 16 to 17.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, 17, true);
        ok();
        profile.nat_tv.performClick();
        // Picking the first country only has to change the value. The test records whatever it is,
        // asserts just that it is neither Peru nor empty, and later expects the server to hold the
        // same text.
        latestAlert().getListView().performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String country = profile.nat_tv.getText().toString();
        assertEquals("Busy", profile.status_tv.getText().toString());
        assertEquals("Female", profile.gender_tv.getText().toString());
        assertEquals("17", profile.age_tv.getText().toString());
        assertFalse(country.equals("Peru") || country.isEmpty());

        profile.notif_checkbox.setChecked(true);
        // Saving sends every edited field plus the checked notification box. The toast is awaited
        // first, and the local row is then polled until it shows the new status.
        withText(profile.getWindow().getDecorView(), "SAVE").performClick();
        await(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "Busy".equals(stored().st));
        assertEquals("true", stored().isNotifOn);
        // Reading the user back by _id through the app's own client proves the save reached the
        // server, not just the local database.
        UserInfo onServer = ApiClient.createRetrofit(app).create(UserApi.class)
                .getUserById(Collections.singletonMap("_id", me.user.id)).execute().body();
        assertEquals("Busy", onServer.status);
        assertEquals("Female", onServer.gender);
        assertEquals("17", onServer.age);
        assertEquals(country, onServer.nationality);
        assertEquals("true", onServer.isNotifOn);
    }

    @Test
    public void aFailedSaveSaysSo() throws Exception {
        ProfileActivity profile = open();
        // With a token the server does not accept, the save request fails and the screen must show
        // its failure toast. saveProfileChanges is called directly with a null view, as a click
        // handler would be.
        new SessionManager(app).setToken("expired");
        profile.saveProfileChanges(null);
        await(() -> "Profile not updated. Try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeleteThatCannotReachTheServerSaysSo() throws Exception {
        ProfileActivity profile = open();
        // Offline, the confirmed delete cannot reach the server. The expected toast text is
        // compared exactly, including its double space.
        goOffline();
        withText(profile.getWindow().getDecorView(), "DELETE ACCOUNT").performClick();
        ok();
        await(() -> "Error in deleting. Please try again after  some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewPictureIsUploadedAndItsPathStored() throws Exception {
        ProfileActivity profile = open();
        profile.findViewById(R.id.big_profile_iv).performClick();
        allowStorage();
        // The click starts a picker for a result. Feeding back pickedPicture() as RESULT_OK runs
        // the screen's upload path.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        Intent picked = pickedPicture();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked);
        await(() -> "Profile Picture Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The stored picture path must equal the local path of the picked file's Uri.
        await(() -> picked.getData().getPath().equals(stored().ppu));
        // A 200 for the large size of this user's picture shows the upload reached the server.
        assertEquals(200, ApiClient.createRetrofit(app).create(UserApi.class).getProfilePicture("large", me.user.id).execute().code());
    }

    @Test
    public void deletingTheAccountAsksThenLogsOut() throws Exception {
        ProfileActivity profile = open();
        withText(profile.getWindow().getDecorView(), "DELETE ACCOUNT").performClick();
        ok();
        await(() -> "Account Successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Logging out here means the app's user data was cleared through ActivityManager, which
        // the shadow records.
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());
        // Afterwards the app's client is refused with 401, so the session no longer authorises
        // requests.
        assertEquals(401, ApiClient.createRetrofit(app).create(UserApi.class).getLatestUsers().execute().code());
    }
}
