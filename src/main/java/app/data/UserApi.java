/*
 * Retrofit endpoint declarations for accounts, messages and pictures; each method returns a Call
 * that the caller must execute or enqueue, with bodies converted by the Gson converter set in
 * ApiClient. Every path starts with a slash, so Retrofit resolves it against the host of the base
 * URL and drops any path the base URL carries.
 */
package app.data;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import app.data.model.AuthResponse;
import app.data.model.ChatMessage;
import app.data.model.ImageUrl;
import app.data.model.LoginRequest;
import app.data.model.UserInfo;
import app.data.model.UserSummary;

public interface UserApi {

    @POST("/users")
    Call<AuthResponse> createUser(@Body LoginRequest data);

    @POST("/users/login")
    Call<AuthResponse> login(@Body LoginRequest data);

    @GET("/users/latest")
    Call<ArrayList<UserSummary>> getLatestUsers();

    @GET("/users/messages")
    Call<ArrayList<ChatMessage>> getMessages();

    @POST("/users/id")
    Call<UserInfo> getUserById(@Body Map<String,String> data);

    @PATCH("/users/me")
    Call<Void> updateUser(@Body Map<String,String> data);

    @POST("/users/me/fcmtoken")
    Call<Void> updateFcmToken(@Body Map<String,String> data);

    /**
     * The MultipartBody.Part is sent as given, so the caller builds it with its own form field
     * name and file body.
     */
    @Multipart
    @POST("/users/me/dp")
    Call<Void> uploadProfilePicture(@Part MultipartBody.Part image);

    @Multipart
    @POST("/users/imageSend")
    Call<ImageUrl> uploadImage(@Part MultipartBody.Part image);

    @GET("/users/me/deleteAccount")
    Call<Void> deleteAccount();

    /**
     * encoded = true inserts type and user_id without URL-encoding, so a value containing a slash
     * adds path segments.
     */
    @GET("/users/dp/{type}/{user_id}")
    Call<ImageUrl> getProfilePicture(@Path(value = "type", encoded = true) String  type, @Path(value = "user_id", encoded = true) String user_id);


}
