/*
 * Signs up a user on the test backend and stores its session. It then checks that a client built
 * with the app context uses the base_url resource and is allowed the latest-users request, while a
 * client built with a null context gets 401.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import retrofit2.Retrofit;

public class ApiClientTest extends AppTestSupport {
    @Test
    public void requestsCarryTheStoredTokenOnlyWithAContext() throws Exception {
        AuthResponse user = signUp("api");
        logIn(user);

        Retrofit retrofit = ApiClient.createRetrofit(app);
        assertEquals(app.getString(R.string.base_url), retrofit.baseUrl().toString());
        assertEquals(200, retrofit.create(UserApi.class).getLatestUsers().execute().code());
        assertEquals(401, ApiClient.createRetrofit(null).create(UserApi.class).getLatestUsers().execute().code());
    }
}
