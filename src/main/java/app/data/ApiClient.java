/*
 * Builds a Retrofit instance from an OkHttp client with request logging, long timeouts and an
 * interceptor that adds a bearer Authorization header, plus a Gson converter and a base URL read
 * through SessionManager. createRetrofit stores the result in the static retrofit field and also
 * returns it, so each call replaces the shared instance.
 */
package app.data;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.SessionManager;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Holds the instance from the latest createRetrofit call; it is null until that method has run
     * once.
     */
    public static Retrofit retrofit;
    public static Retrofit createRetrofit(final Context context){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // log level
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // five-minute timeouts
        client.readTimeout(5L, TimeUnit.MINUTES);
        client.writeTimeout(5L, TimeUnit.MINUTES);
        client.connectTimeout(5L, TimeUnit.MINUTES);

        // Added before the header interceptor, so it sees each request before the Authorization
        // header is attached.
        client.addInterceptor(interceptor);

        client.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request new_request = chain.request();
                // With no Context there is no SessionManager to read a token from, so the request
                // goes on unchanged.
                if(context==null)
                {
                    new_request = new_request.newBuilder().build();
                }
                else
                {
                    // attach the stored bearer token
                    Request.Builder request_builder = new_request.newBuilder();
                    // addHeader appends, so any Authorization header already on the request stays
                    // alongside this one; the token is read on every request, so a new stored
                    // token applies without rebuilding.
                    request_builder.addHeader("Authorization",
                            "Bearer "+new SessionManager(context).getToken());
                    new_request = request_builder.build();
                }
                return chain.proceed(new_request);
            }
        });
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is read only here, so a changed stored URL takes effect only after
        // createRetrofit runs again.
        builder.baseUrl(new SessionManager(context).getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());  //add gson converter
        builder.client(client.build());  // add the client

        retrofit = builder.build(); // build it & return it
        return retrofit;

    }
}
