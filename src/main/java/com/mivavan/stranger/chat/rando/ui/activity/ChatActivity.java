/*
 * Runs a one-to-one chat screen with the user whose id arrives in the "reciever_id" extra.
 * Messages are shown from a LiveData query on the local store, while sending goes two ways: a
 * socket event through the socket held by AppBackgroundService, and a local save of the message
 * and chat head through ChatRepository. The service is bound in onResume and unbound in onPause;
 * once connected it supplies the socket and starts a five-second online-status poll whose answers
 * are written to the action bar. Pictures are picked after a storage permission check, compressed,
 * saved under Pictures, uploaded with Retrofit, and only then is the returned URL sent over the
 * socket. Menu items toggle block and favourite state in the repository and restyle the input and
 * menu to match.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mivavan.stranger.chat.rando.AppBackgroundService;
import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.adapters.ChatMsgsAdapter;
import com.mivavan.stranger.chat.rando.ui.fragment.ShowProfileDialogFragment;
import com.mivavan.stranger.chat.rando.viewmodel.ChatViewmodel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.vanniktech.emoji.EmojiEditText;

import id.zelory.compressor.Compressor;

import app.ChatRepository;
import app.SessionManager;
import app.data.model.ChatHead;
import app.data.model.ChatMessageEntity;
import app.data.model.ImageUrl;
import app.data.ApiClient;
import app.data.UserApi;

import com.vanniktech.emoji.EmojiPopup;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MoPubView.BannerAdListener so the fallback MoPub banner set up in onCreate reports
 * back here; of its callbacks only a failure has an effect, hiding the banner.
 */
public class ChatActivity extends AppCompatActivity implements MoPubView.BannerAdListener {

    /**
     * Request code passed to startActivityForResult in selectImage and matched again in
     * onActivityResult.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Assigned in onServiceConnected; it is the source of mSocket.
     */
    public AppBackgroundService appBackgroundService;
    public SessionManager appPreferences;
    /**
     * Null until onServiceConnected runs; every emit in this class checks it first, so an event
     * raised before the bind completes is not sent.
     */
    public Socket mSocket;
    /**
     * rId is the other user's id, used both as the socket room and as the key for every local
     * lookup and save.
     */
    public String senderUID, rId;
    public ChatMsgsAdapter adapter;
    public Context instance;
    public Intent backgroundIntent;
    /**
     * True from onServiceConnected until onPause or onServiceDisconnected resets it.
     */
    public boolean isBound = false;
    public TextInputLayout msgEText;
    public RelativeLayout chat_layout;
    public EmojiEditText emojiEditText;
    public FloatingActionButton enter_chat1;

    public Handler handler;

    public ChatViewmodel chatViewmodel;
    public JSONObject object;
    public String sN, recieverUserName;

    public EmojiPopup emojiPopup;
    /**
     * Kept from onCreateOptionsMenu; the changesOn* methods look items up in it, so they depend on
     * the menu having been created.
     */
    public Menu menu;
    /**
     * Built anew on each service connection; onPause removes it from handler to stop the poll.
     */
    public Runnable onlineRunnable;
    public ChatRepository repository;
    public BannerView smaatoBannerView;
    public MoPubView moPubView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_layout);
        setSupportActionBar(findViewById(R.id.toolBarMainActivity));
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // ViewModelProviders ties the view model to this activity, so its messages list survives a
        // configuration change while the adapter is rebuilt around it.
        chatViewmodel = ViewModelProviders.of(this).get(ChatViewmodel.class);
        // Views are found first because the emoji popup below is built from chat_layout, and the
        // extras are read next because rId is needed by the picture request and the message query.
        initViews();
        getAllIntentExtras();
        instance = this;
        // Must exist before the JSON below reads the user id.
        appPreferences=new SessionManager(this);
        handler = new Handler();
        // The popup is anchored to the root layout and types into emojiEditText; clickEmojiOpen
        // toggles it.
        emojiPopup = EmojiPopup.Builder.fromRootView(chat_layout).build(emojiEditText);
        repository = new ChatRepository(getApplication());

        // The Smaato banner is tried first; only its failure callback brings in the MoPub view.
        smaatoBannerView.loadAd("YOUR_SMAATO_AD_SPACE_ID", BannerAdSize.XX_LARGE_320x50);
        smaatoBannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                // Fall back to a MoPub banner when Smaato has no ad
                moPubView = findViewById(R.id.moPubDashboard);
                moPubView.setVisibility(View.VISIBLE);
                moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
                moPubView.loadAd();
                moPubView.setBannerAdListener(ChatActivity.this);
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {

            }
        });

        // The custom action bar layout supplies user_name_ac and the lastSeen view that the online
        // poll writes to later.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView roomNameTv = getSupportActionBar().getCustomView().findViewById(R.id.user_name_ac);
        roomNameTv.setText(recieverUserName);

        // The default picture shows at once; the asynchronous request below replaces it when the
        // server returns a URL.
        Glide.with(this)
                .load(R.drawable.default_profilepic)
                .into((ImageView) findViewById(R.id.user_image_iv));

        UserApi api = ApiClient.createRetrofit(this).create(UserApi.class);
        Call<ImageUrl> downloadProfilePicCall = api.getProfilePicture("small", rId);
        downloadProfilePicCall.enqueue(new Callback<ImageUrl>() {
            @Override
            public void onResponse(Call<ImageUrl> call, Response<ImageUrl> response) {
                // A 400 keeps the default picture; any other code that comes with a body loads the
                // body's url, with the default as placeholder.
                if (response.code()==400){
                    return;
                }
                //checking Null values
                if (response.body() != null) {

                    // Uses the application context, so the load follows the application's
                    // lifecycle rather than this activity's.
                    Glide.with(getApplicationContext())
                            .load(response.body().url)
                            .placeholder(R.drawable.default_profilepic)
                            .into((ImageView) findViewById(R.id.user_image_iv));


                }
            }

            @Override
            public void onFailure(Call<ImageUrl> call, Throwable t) {

            }
        });


        object = new JSONObject();
        try {
            object.put("toRoom",rId);
            object.put("readBy",appPreferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RecyclerView recyclerView = findViewById(R.id.msgs_rv);
        // The adapter wraps chatViewmodel.messages itself, which the observer below refills in
        // place rather than replacing.
        adapter = new ChatMsgsAdapter(chatViewmodel.messages, ChatActivity.this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end opens the list at its last rows, which matches the initial true in
        // scrolledToBottom.
        linearLayoutManager.setStackFromEnd(true);

        // The LiveData delivers the current rows when the activity starts observing and again on
        // each new value, for example after the saves done by addmsgButton and onActivityResult.
        LiveData<List<ChatMessageEntity>> messageList = chatViewmodel.selectAllOTOMsgsDB(rId);
        messageList.observe(this, new Observer<List<ChatMessageEntity>>() {
            @Override
            public void onChanged(List<ChatMessageEntity> chatMessageEntities) {
                // The rows are copied into chatViewmodel.messages, the same list object the
                // adapter was built with, so the adapter sees every change. More rows are
                // treated as rows appended at the end: going from 5 to 7 rows calls
                // notifyItemRangeInserted(5, 2), which also fires the scroll observer below.
                // Equal or fewer rows, as when a stored row is updated, redraw everything.
                boolean isInsertViewHolders;
                int oldSize = chatViewmodel.messages.size();
                isInsertViewHolders = oldSize < chatMessageEntities.size();
                if (isInsertViewHolders) {
                    chatViewmodel.messages.clear();
                    for (ChatMessageEntity c : chatMessageEntities) {
                        chatViewmodel.messages.add(c);
                    }
                    adapter.notifyItemRangeInserted(oldSize, chatViewmodel.messages.size() - oldSize);
                } else {
                    chatViewmodel.messages.clear();
                    for (ChatMessageEntity c : chatMessageEntities) {
                        chatViewmodel.messages.add(c);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // A one-element array, because locals captured by anonymous classes must be effectively
        // final. The scroll listener writes it and the data observer reads it. It starts true, as
        // the list opens at its bottom, and changes only when a scroll state change is reported.
        boolean[] scrolledToBottom = {true};
        // Scrolls to the newest row on insertions only while the user is at the bottom, so someone
        // reading older messages keeps their place. notifyDataSetChanged reaches this observer's
        // onChanged, not onItemRangeInserted, so full redraws never scroll.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                if (scrolledToBottom[0]) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        };


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) being false means the list cannot move further down, so
                // the last row is fully in view.
                if (!recyclerView.canScrollVertically(1)) {
                    //the RecyclerView is at the last item
                    scrolledToBottom[0] = true;
                } else {
                    scrolledToBottom[0] = false;
                }
            }
        });
        adapter.registerAdapterDataObserver(observer);
        // RecyclerView lays out nothing until it has a layout manager, so the list appears only
        // once this is set.
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    private void getAllIntentExtras() {

        // Both extras are null when the starting intent lacks them; rId then flows into every
        // request, query and save.
        rId = getIntent().getStringExtra("reciever_id");
        recieverUserName = getIntent().getStringExtra("reciever_username");

    }

    private void initViews() {
        // ----------Find  views and initialise them first --------------------------
        msgEText = findViewById(R.id.massageEText_ly);
        chat_layout = findViewById(R.id.chat_layout);
        emojiEditText = findViewById(R.id.et_emoji);
        enter_chat1 = findViewById(R.id.enter_chat1);
        smaatoBannerView = findViewById(R.id.smaatoBannerChat);
    }

    /**
     * Sends the typed text over the socket and stores it locally. When mSocket is still null it
     * starts a bind, but binding completes later, so in that call both emits are skipped while
     * both local saves still run. Example: tapping send before onServiceConnected stores the
     * message and chat head but emits nothing.
     */
    public void addmsgButton(View view) throws JSONException {
        if (mSocket == null) {
            backgroundIntent = new Intent(this, AppBackgroundService.class);
            bindService(backgroundIntent, serviceConn, BIND_AUTO_CREATE);
        }

        String charactermsg = msgEText.getEditText().getText().toString();
        JSONObject msgObj = new JSONObject();
        // toRoom and sentTo both carry rId; sName is this user's display name.
        msgObj.put("toRoom", rId);
        msgObj.put("sentBy", appPreferences.getUserId()); //my userId
        msgObj.put("sentTo", rId);
        msgObj.put("sName", appPreferences.getUsername()); //My Name
        msgObj.put("msg", charactermsg);
        if (mSocket != null)
            mSocket.emit("sentMsg:toPersonRoom", msgObj);

        // One timestamp, as epoch milliseconds in a string, is used for both the message row and
        // the chat head.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        // The fields are read back from msgObj, so the stored row holds the same values that were
        // emitted.
        ChatMessageEntity chatMessageEntity = new ChatMessageEntity(
                msgObj.getString("sentBy"),
                msgObj.getString("sentTo"),
                msgObj.getString("msg"),
                String.valueOf(timestamp.getTime())
        );
        repository.saveMessage(chatMessageEntity);

        //update the last text message of the chat head
        JSONObject chatHeadObj = new JSONObject();
        chatHeadObj.put("toRoom", rId);
        chatHeadObj.put("sentBy", appPreferences.getUserId());
        chatHeadObj.put("rName", recieverUserName);
        chatHeadObj.put("sName", appPreferences.getUsername());
        chatHeadObj.put("msg", charactermsg);
        if (mSocket != null) {
            mSocket.emit("sentMsg:updateChatHeads", chatHeadObj);
        }
        ChatHead chatHead = new ChatHead(
                chatHeadObj.getString("toRoom"),
                charactermsg,
                chatHeadObj.getString("rName"),
                String.valueOf(timestamp.getTime())
        );
        repository.saveChatHead(chatHead);

        // Cleared only after both saves; an exception thrown above leaves the text in the box.
        msgEText.getEditText().setText("");

    }


    /**
     * Shared by bindService in onResume, addmsgButton and sendImageThroughSocket, and by
     * unbindService in onPause.
     */
    public ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            AppBackgroundService.LocalBinder binder = (AppBackgroundService.LocalBinder) iBinder;
            appBackgroundService = binder.getService();
            isBound = true;
            // From here on the emits in addmsgButton and sendImageThroughSocket go out.
            mSocket = appBackgroundService.getSocket();

            // Polls the receiver's online status and shows it in the action bar
            JSONObject object = new JSONObject();
            // The ack reply is either the string Online or a number parsed as a reference time for
            // the relative time view; any other reply fails parseLong and is only logged.
            Ack isOnlineAck = new Ack() {
                @Override
                public void call(Object... args) {
                    // Socket acks can arrive off the main thread, and views may only be changed on
                    // it, so the update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (args[0].toString().equals("Online")) {
                                    TextView mLastSeentv = getSupportActionBar().getCustomView().findViewById(R.id.lastSeen);
                                    mLastSeentv.setText("Online");
                                } else {
                                    Long time = Long.parseLong(args[0].toString());
                                    RelativeTimeTextView mLastSeentv = getSupportActionBar().getCustomView().findViewById(R.id.lastSeen);
                                    mLastSeentv.setReferenceTime(time);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            };
            try {
                object.put("rid", rId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reposts itself every 5000 ms, so the query repeats until onPause removes it; the
            // first query is sent at once below and the next one 5 s later.
            onlineRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mSocket != null)
                        mSocket.emit("isOnline", object, isOnlineAck);
                    handler.postDelayed(this, 5000);
                }
            };

            if (mSocket != null)
                mSocket.emit("isOnline", object, isOnlineAck);

            handler.postDelayed(onlineRunnable, 5000);


            // Send updateLastSeen event
            JSONObject lastSeenObj = new JSONObject();
            try {
                lastSeenObj.put("myID", appPreferences.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mSocket != null)
                mSocket.emit("updateLastSeen", lastSeenObj);


        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is reset here; mSocket and the poll are left as they are.
            isBound = false;
        }
    };


    public void clickEmojiOpen(View view) {
        emojiPopup.toggle();
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row of a
     * managed query, whose cursor is tied to the activity lifecycle.
     */
    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The pick intent is built first but launched only from onPermissionGranted, so the result
     * reaches onActivityResult under PICK_IMAGE; on denial only a toast appears.
     */
    public void selectImage(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("return-data", true);

        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Storage permission are allowed.
                        Toast.makeText(ChatActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                        startActivityForResult(intent, PICK_IMAGE);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        // Storage permission are not allowed.
                        Toast.makeText(ChatActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .check();
    }

    private String convertToBase64(String imagePath) {
        try {

            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();

            String encodeImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            return encodeImage;
        } catch (Exception ex) {
            return "";

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {

            if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                Uri selectedImage = imageReturnedIntent.getData();
                //extract path
                try {
                    // Compressor needs a File, so the content URI is first turned into a path.
                    File finalfile = new File(getPath(selectedImage));
                    Compressor compressor = new Compressor(this);
                    compressor.setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());

                    File imgfile = compressor.compressToFile(finalfile);

                    final String filename = saveImage(BitmapFactory.decodeFile(imgfile.getAbsolutePath()));
                    // saveImage returns an empty string on failure; throwing here moves control to
                    // the catch below, which shows the retry toast.
                    if (filename.isEmpty())
                        throw new IOException("The picture could not be saved");

                    File imgFile = new File(filename);


                    // The multipart field is named image and carries the saved file as image/jpeg.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imgFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("image", imgFile.getName(), requestBody);

                    UserApi api = ApiClient.createRetrofit(this).create(UserApi.class);


                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());

                    // The local row is saved before the upload starts, with the local path as its
                    // text, so it is stored whatever the upload's outcome.
                    ChatMessageEntity chatMessageEntity = new ChatMessageEntity(
                            appPreferences.getUserId(),
                            rId,
                            filename,
                            String.valueOf(timestamp.getTime())
                    );
                    repository.saveMessage(chatMessageEntity);
                    Call<ImageUrl> uploadimage = api.uploadImage(body);
                    uploadimage.enqueue(new Callback<ImageUrl>() {
                        @Override
                        public void onResponse(Call<ImageUrl> call, Response<ImageUrl> response) {
                            try {
                                // The URL is forwarded only when response.code() equals 200; other
                                // values do nothing. Any exception here, including a null from
                                // response.body(), shows the retry toast.
                                if (response.code() == 200) {
                                    Toast.makeText(ChatActivity.this, "Image Sent", Toast.LENGTH_SHORT).show();
                                    sendImageThroughSocket(response.body().url);
                                }
                            } catch (Exception e) {
                                Toast.makeText(ChatActivity.this, "Can't Send Image. Try again later", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ImageUrl> call, Throwable t) {
                            Toast.makeText(ChatActivity.this, "Can't Send Image. Try again later", Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Can't Send Image. Try again later", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the picker returns OK without a data URI.
                Toast.makeText(this, "Can't send pic. Error from Phone", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to Pictures/AnonyChat under IMG_ plus the current
     * milliseconds plus .jpg, and returns the absolute path or an empty string. A null bitmap,
     * which decodeFile returns for an unreadable file, throws inside the try and takes the same
     * empty-string path.
     */
    private String saveImage(Bitmap finalBitmap) {

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnonyChat");
        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // stream fails and the catch below handles it.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String fname = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);

        // try-with-resources closes the stream on success and on failure alike.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            return file.getAbsolutePath();
        } catch (Exception e) {
            // A failed write leaves no empty or partial file behind.
            file.delete();
            e.printStackTrace();
            return "";

        }

    }

    /**
     * Sends the same two events as addmsgButton, with the uploaded URL as the message and a fixed
     * label as the chat-head text. No message row is saved here, because onActivityResult already
     * saved one with the local path; only the chat head is stored.
     */
    private void sendImageThroughSocket(String url) throws JSONException {

        if (mSocket == null) {
            backgroundIntent = new Intent(this, AppBackgroundService.class);
            bindService(backgroundIntent, serviceConn, BIND_AUTO_CREATE);
        }

        JSONObject msgObj = new JSONObject();
        msgObj.put("toRoom", rId);
        msgObj.put("sentBy", appPreferences.getUserId()); //my userId
        msgObj.put("sentTo", rId);
        msgObj.put("sName", appPreferences.getUsername()); //My Name
        msgObj.put("msg", url);
        if (mSocket != null)
            mSocket.emit("sentMsg:toPersonRoom", msgObj);

        //update the last text message of the chat head
        JSONObject chatHeadObj = new JSONObject();
        chatHeadObj.put("toRoom", rId);
        chatHeadObj.put("sentBy", appPreferences.getUserId());
        chatHeadObj.put("rName", recieverUserName);
        chatHeadObj.put("sName", appPreferences.getUsername());
        chatHeadObj.put("msg", "Image \uD83D\uDCF7");
        if (mSocket != null) {
            mSocket.emit("sentMsg:updateChatHeads", chatHeadObj);
        }
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        ChatHead chatHead = new ChatHead(
                chatHeadObj.getString("toRoom"),
                "Image \uD83D\uDCF7",
                chatHeadObj.getString("rName"),
                String.valueOf(timestamp.getTime())
        );
        repository.saveChatHead(chatHead);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        // Stored before the changesOn* calls, because they read this.menu.
        this.menu = menu;

        int isBlocked = repository.isBlocked(rId);
        if (isBlocked == 1) {
            changesOnBlock();
        }

        int isFavourite = repository.isFavourite(rId);
        if (isFavourite == 1) {
            changesOnFavourite();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_block:
                blockUser();
                return true;
            case R.id.action_favourite:
                makeFavourite();
                return true;
            case R.id.action_report:
                reportUser();
                return true;
            case R.id.action_showprofile:
                openShowProfile();
                return true;
            // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as
            // Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles: a blocked user is unblocked at once, while blocking needs confirmation in a dialog.
     * In both cases the repository is written before the UI changes.
     */
    private void blockUser() {

        int isBlocked = repository.isBlocked(rId);
        if (isBlocked == 1) {
            repository.unblockUser(rId);
            Toast.makeText(this, "User Unblocked", Toast.LENGTH_SHORT).show();
            changesOnUnblock();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you Sure you want to Block this User? You won't receive messages from this User.");
            // The dialog cannot be dismissed by Back or an outside tap, only by its buttons.
            builder.setCancelable(false);

            builder.setPositiveButton("Yes, Block", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Toast.makeText(ChatActivity.this, "User Blocked", Toast.LENGTH_LONG).show();
                    repository.blockUser(rId);
                    changesOnBlock();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Disables both the input and the send button and flips the menu title; changesOnUnblock
     * undoes each step.
     */
    private void changesOnBlock() {
        msgEText.setFocusable(false);
        msgEText.setEnabled(false);
        msgEText.setHint("BLOCKED");
        enter_chat1.setEnabled(false);
        menu.findItem(R.id.action_block).setTitle("Unblock");

    }

    private void changesOnUnblock() {
        msgEText.setFocusable(true);
        msgEText.setEnabled(true);
        msgEText.setHint("Type your message ...");
        enter_chat1.setEnabled(true);
        menu.findItem(R.id.action_block).setTitle("Block");

    }

    /**
     * Toggles without a dialog: a 1 from isFavourite removes the favourite, any other value adds
     * it, and the icon follows.
     */
    private void makeFavourite() {
        int isFavourite = repository.isFavourite(rId);
        if (isFavourite == 1) {
            repository.removeFavourite(rId);
            changesOnUnfavourite();
            Toast.makeText(this, "User removed from Favourite", Toast.LENGTH_SHORT).show();

        } else {
            repository.addFavourite(rId);
            changesOnFavourite();
            Toast.makeText(this, "User added in Favourite", Toast.LENGTH_SHORT).show();
        }
    }

    private void changesOnFavourite() {
        menu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_favourite_selected);

    }


    private void changesOnUnfavourite() {
        menu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_favourite_unselected);

    }


    private void reportUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Sure you want to Report this User ?");
        // The dialog cannot be dismissed by Back or an outside tap, only by its buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("Yes, Report", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Toast.makeText(ChatActivity.this, "Thank you for reporting this user. Appropriate actions will be taken", Toast.LENGTH_LONG).show();


            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openShowProfile() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ShowProfileDialogFragment newFragment = new ShowProfileDialogFragment(rId);
        newFragment.show(ft, "dialog");

    }

    /**
     * View-click entry with the signature that a layout onClick attribute needs; takes the same
     * path as the menu item.
     */
    public void openShowProfileClick(View view) {
        openShowProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume counts as one launch in preferences.
        long launchCount = appPreferences.getLaunchCount();
        appPreferences.setLaunchCount(launchCount+1);
        // Binds on every resume, matched by the unbind in onPause; BIND_AUTO_CREATE creates the
        // service if it is not already running.
        backgroundIntent = new Intent(this, AppBackgroundService.class);
        bindService(backgroundIntent, serviceConn, BIND_AUTO_CREATE);
    }


    /**
     * Stops the poll while the screen is hidden, unbinds the service, so that the next onResume
     * binds anew, and marks messages from rId as read.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(onlineRunnable);
        unbindService(serviceConn);
        isBound = false;
        chatViewmodel.updateReadStatus(rId);

    }

    @Override
    public void onBannerLoaded(@NonNull MoPubView moPubView) {

    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // When the fallback banner also fails it is hidden, so no empty space is left in the
        // layout.
        if (moPubView !=null)
            moPubView.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {

    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

    }
}
