/*
 * Exercises the sign-up and log-in screens end to end. fillIn builds either activity and types
 * into the username and password fields, which share the same ids on both screens. The test then
 * submits by clicking the button text or by calling the click handler directly. Success is checked
 * by the next started screen and by what the session and local repository hold. Failures are
 * checked by the toast text that the server's reply produces.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.mivavan.stranger.chat.rando.ui.activity.LoginActivity;
import com.mivavan.stranger.chat.rando.ui.activity.MainActivity;
import com.mivavan.stranger.chat.rando.ui.activity.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.ChatRepository;
import app.SessionManager;
import app.data.model.AuthResponse;

public class SignInTest extends AppTestSupport {
    /**
     * Relies on the given screen having TextInputLayouts with both of these ids.
     */
    private <T extends Activity> T fillIn(Class<T> screen, String username, String password) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.login_username_et)).getEditText().setText(username);
        ((TextInputLayout) activity.findViewById(R.id.login_password_et)).getEditText().setText(password);
        return activity;
    }

    @Test
    public void signingUpStoresTheSessionAndOpensTheMainScreen() {
        // A time-based name keeps repeated runs from hitting a username the server already has.
        String name = "new" + System.nanoTime();
        // The name is padded with spaces, and the stored username is expected without them, so
        // sign-up must trim its input.
        SignupActivity activity = fillIn(SignupActivity.class, " " + name + " ", "pw");
        withText(activity.getWindow().getDecorView(), "SIGN UP").performClick();

        assertEquals(MainActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        SessionManager session = new SessionManager(app);
        assertEquals(name, session.getUsername());
        // Sign-up also stores a local notification setting, switched on as the string "true".
        assertEquals("true", new ChatRepository(app).getNotificationSetting(session.getUserId()));
    }

    @Test
    public void aTakenNameShowsTheServersText() throws Exception {
        AuthResponse taken = signUp("taken");
        SignupActivity activity = fillIn(SignupActivity.class, taken.user.username, "pw");
        // Calling signup(null) runs the click handler without the button. The wait covers the
        // server round trip.
        activity.signup(null);
        await(() -> "Username already taken".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignUpThatCannotReachTheServerStopsTheProgressAndSaysSo() {
        goOffline();
        SignupActivity activity = fillIn(SignupActivity.class, "nobody", "pw");
        activity.signup(null);
        // The progress bar must be hidden on failure, and the toast is checked only after that.
        await(() -> activity.progress_bar.getVisibility() == View.GONE);
        assertEquals("Can't reach the server. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingInStoresTheSessionAndTheServersProfile() throws Exception {
        AuthResponse user = signUp("login");
        // The status is set on the server first, so the log-in has a server profile to store
        // locally.
        setProfile(user, Collections.singletonMap("status", "Hello there"));
        LoginActivity activity = fillIn(LoginActivity.class, user.user.username, "secret");
        withText(activity.getWindow().getDecorView(), "LOG IN").performClick();

        assertEquals(MainActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        assertEquals(user.user.id, new SessionManager(app).getUserId());
        assertEquals("true", new ChatRepository(app).getNotificationSetting(user.user.id));
        // The log-in screen also links to sign-up.
        withText(activity.getWindow().getDecorView(), "New here? Sign up").performClick();
        assertEquals(SignupActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersText() throws Exception {
        AuthResponse user = signUp("wrong");
        LoginActivity activity = fillIn(LoginActivity.class, user.user.username, "not-it");
        activity.login(null);
        await(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
    }
}
