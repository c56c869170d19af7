/*
 * Signs a user in against the server and, on success, stores the session and profile locally
 * before opening the home screen. onCreate builds the UserApi client and finds the two text fields
 * and the progress bar that login reads. login is a click handler; it sends the trimmed
 * credentials asynchronously and shows the progress bar until a callback hides it. A 200 reply
 * writes id, name and token through SessionManager and the profile through ChatRepository, then
 * starts MainActivity. Any other code shows the server's error text, and a failed connection shows
 * a fixed message.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.mivavan.stranger.chat.rando.R;

import app.ChatRepository;
import app.SessionManager;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import app.data.model.LoginRequest;
import app.data.model.PersonalData;
import app.data.model.UserInfo;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs an existing user in; the counterpart of SignupActivity.
 */
public class LoginActivity extends AppCompatActivity {

    public UserApi apiInterface;
    public SessionManager appPreferences;
    public TextInputLayout username_text_field, password_text_field;
    public ProgressBar progress_bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiInterface = ApiClient.createRetrofit(this).create(UserApi.class);
        appPreferences = new SessionManager(this);
        username_text_field = findViewById(R.id.login_username_et);
        password_text_field = findViewById(R.id.login_password_et);
        progress_bar = findViewById(R.id.progress_bar);
    }

    public void login(View view) {
        // Both values are trimmed, so spaces at either end of a password never reach the server.
        String username = username_text_field.getEditText().getText().toString().trim();
        String password = password_text_field.getEditText().getText().toString().trim();

        progress_bar.setVisibility(View.VISIBLE);

        apiInterface.login(new LoginRequest(username, password)).enqueue(new Callback<AuthResponse>() {
            // Retrofit delivers this callback on Android's main thread, so the views and the
            // database insert below are touched there.
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                progress_bar.setVisibility(View.GONE);

                // Only exactly 200 counts as success; every other code, including other 2xx codes,
                // takes the else branch.
                if (response.code() == 200) {
                    AuthResponse authResponse = response.body();
                    UserInfo user = authResponse.getUser();
                    appPreferences.setUserId(user.getId());
                    appPreferences.setUsername(user.getUsername());
                    // The session is written before MainActivity starts, and apply() makes the
                    // values readable at once in this process, so the next screen finds id and
                    // token.
                    appPreferences.setToken(authResponse.getToken());

                    // The stored profile is what the server has, so the profile screen shows it.
                    new ChatRepository(LoginActivity.this).insertPersonalData(new PersonalData(user.getId(),
                            user.getGender(), user.getNationality(), user.getStatus(), user.getAge(), user.getIsNotifOn()));
                    // This activity is not finished, so it stays on the back stack behind
                    // MainActivity.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } else {
                    try {
                        // Reading the error body can throw IOException; then only the stack trace
                        // is printed and no message appears.
                        Toast.makeText(LoginActivity.this, response.errorBody().string(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Can't reach the server. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startSignupActivity(View view) {
        startActivity(new Intent(LoginActivity.this, SignupActivity.class));
    }
}
