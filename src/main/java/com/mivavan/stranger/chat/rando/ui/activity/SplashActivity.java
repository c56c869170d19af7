/*
 * Shows the splash layout while onStart syncs the server's messages into the local database.
 * Messages from blocked senders are dropped. The rest become chat heads and message rows, and then
 * a small profile picture is requested for every stored chat head before the app moves on.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.network.Database;

import app.ChatRepository;
import app.data.ApiClient;
import app.data.ChatHeadDao;
import app.data.ChatMsgDao;
import app.data.UserApi;
import app.data.model.ChatHead;
import app.data.model.ChatMessage;
import app.data.model.ChatMessageEntity;
import app.data.model.ImageUrl;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Built anew in onStart and used later by the network callbacks to check blocks and store
     * images.
     */
    public ChatRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    /**
     * Runs in onStart, so this sync repeats each time the screen becomes visible. A 200 leads to
     * MainActivity and a 401 to LoginActivity, and the splash screen closes, so Back does not
     * return to it. Other results and failures leave the splash screen showing.
     */
    @Override
    public void onStart() {
        super.onStart();
        repository = new ChatRepository(getApplication());
        final Database database = Database.getInstance(this);
        final ChatHeadDao chatHeadDao = database.allChatsHeadDao();
        final ChatMsgDao chatMsgDao = database.chatMsgsDao();

        // A fresh Retrofit instance is created for this call and for each picture request below.
        ApiClient.createRetrofit(this).create(UserApi.class).getMessages().enqueue(new Callback<ArrayList<ChatMessage>>() {
            @Override
            public void onResponse(Call<ArrayList<ChatMessage>> call, Response<ArrayList<ChatMessage>> response) {
                if (response.code() == 200) {
                    // Each message from a non-blocked sender yields one ChatHead built from its
                    // sid, msg, rname and timeStamp.
                    ArrayList<ChatMessage> chatMessages = response.body();

                    ArrayList<ChatHead> chatHeads = new ArrayList<>();
                    for(ChatMessage chatMessage:chatMessages){
                        // Messages from blocked senders are not stored
                        if (repository.isBlocked(chatMessage.sid) == 1) {
                            continue;
                        }

                        ChatHead chatHead = new ChatHead(chatMessage.sid,chatMessage.msg,chatMessage.rname,chatMessage.timeStamp);
                        chatHeads.add(chatHead);

                    }

                    // Heads are inserted before messages, each as one batch.
                    chatHeadDao.insertChatHeads(chatHeads);
                    List<ChatMessageEntity> chatMessageEntitiesList = new ArrayList<>();
                    // The second pass applies the same block filter, so stored messages match the
                    // stored heads.
                    for(ChatMessage chatMessage:chatMessages){
                        if (repository.isBlocked(chatMessage.sid) == 1) {
                            continue;
                        }

                        ChatMessageEntity chatMessageEntity = new ChatMessageEntity(chatMessage.sid,chatMessage.rid,chatMessage.msg,chatMessage.timeStamp);
                        chatMessageEntitiesList.add(chatMessageEntity);
                    }
                    chatMsgDao.insertAll(chatMessageEntitiesList);
                    // This loops over every head in the repository, not only those just inserted,
                    // so each start refreshes the picture of every stored chat.
                    for(final ChatHead chatHead:repository.getAllChatHeads()){

                        ApiClient.createRetrofit(SplashActivity.this).create(UserApi.class).getProfilePicture("small",chatHead.rId).enqueue(new Callback<ImageUrl>() {
                            @Override
                            public void onResponse(Call<ImageUrl> call, Response<ImageUrl> response) {

                                // A 400 clears the image to "". Any other response with no body,
                                // including error codes where Retrofit leaves the body null, also
                                // stores "". Only a response whose body is present stores its url.
                                if(response.code() == 400)
                                {
                                    repository.updateChatHeadImage(chatHead.rId,"");
                                }
                                else {

                                    String url = "";

                                    if(response.body()!=null)
                                        url = response.body().url;
                                    repository.updateChatHeadImage(chatHead.rId,url);

                                }

                            }

                            @Override
                            public void onFailure(Call<ImageUrl> call, Throwable t) {

                            }
                        });

                    }

                    // Navigation happens right after the picture requests are queued, without
                    // waiting for them; their callbacks still write through repository.
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else if(response.code() == 401)
                {
                    Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChatMessage>> call, Throwable t) {

            }
        });
    }
}
