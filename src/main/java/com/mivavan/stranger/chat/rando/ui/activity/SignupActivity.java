/*
 * Registers a new account. signup sends the trimmed username and password to createUser. On a 200
 * it stores the returned id, username and token in SessionManager, seeds a local PersonalData row,
 * then opens MainActivity. Other status codes show the server's error text, and a network failure
 * shows a fixed message. onCreate must run first, as it builds apiInterface and appPreferences,
 * which signup uses.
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

import app.SessionManager;
import app.ChatRepository;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import app.data.model.LoginRequest;
import app.data.model.PersonalData;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends AppCompatActivity {

    public UserApi apiInterface;
    public SessionManager appPreferences;
    public TextInputLayout username_text_field,password_text_field;
    public  ProgressBar progress_bar;

    /**
     * Runs after setContentView, since findViewById looks in the inflated layout.
     */
    private void findViews()
    {
        username_text_field = findViewById(R.id.login_username_et);
        password_text_field = findViewById(R.id.login_password_et);
        progress_bar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        apiInterface = ApiClient.createRetrofit(this).create(UserApi.class);
        appPreferences = new SessionManager(this);
        findViews();
    }

    public void signup(View view) {

        // Leading and trailing spaces are dropped, so " bob " is sent as "bob"; empty fields go
        // out as empty strings.
        String username = username_text_field.getEditText().getText().toString().trim();

        String password = password_text_field.getEditText().getText().toString().trim();

        // Hidden again in whichever callback runs first.
        progress_bar.setVisibility(View.VISIBLE);

        apiInterface.createUser(new LoginRequest(username,password)).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                progress_bar.setVisibility(View.GONE);

                // The body is read before the status check. Retrofit leaves it null for error
                // codes, so it is used only in the 200 branch.
                AuthResponse authResponse = response.body();

                if(response.code() == 200)
                {
                    appPreferences.setUserId(authResponse.getUser().getId());
                    appPreferences.setUsername(authResponse.getUser().getUsername());
                    appPreferences.setToken(authResponse.getToken());

                    ChatRepository repository = new ChatRepository(SignupActivity.this);
                    // Seeds the user's row with null profile fields and notifications "true", so
                    // ProfileActivity's observer finds a record to show.
                    repository.insertPersonalData(new PersonalData(authResponse.getUser().getId(),null,null,null,null,"true"));
                    Intent intent = new Intent(SignupActivity.this,MainActivity.class);
                    // This screen is not finished, so Back from MainActivity returns here.
                    startActivity(intent);
                }
                else {
                    try {
                        // Any result other than 200 shows the text of response.errorBody() as a toast.
                        Toast.makeText(SignupActivity.this, response.errorBody().string(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(SignupActivity.this, "Can't reach the server. Try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void startLoginActivity(View view) {
        // Opens the login screen on top of this one, leaving it in the back stack.
        Intent intent = new Intent(SignupActivity.this,LoginActivity.class);
        startActivity(intent);
    }
}
