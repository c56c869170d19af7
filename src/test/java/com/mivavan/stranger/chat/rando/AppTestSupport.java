package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.mivavan.stranger.chat.rando.network.Database;
import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.SessionManager;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.AuthResponse;
import app.data.model.LoginRequest;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Runs a test in the app as Android starts it, with a fresh database, against the backend
 * stand-in (stubs/backend, started by the README's test command).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public static final String BACKEND = "http://localhost:3000";

    protected Application app;
    private final List<Socket> sockets = new ArrayList<>();

    @Before
    public void freshDatabase() throws Exception {
        if (Database.instance != null) {
            Database.instance.close();
        }
        Database.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The view-model factory keeps the first Application it is given, which on Android is the only one.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void closeSockets() {
        ProxySelector.setDefault(ONLINE);
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private static final ProxySelector ONLINE = ProxySelector.getDefault();

    /** The phone loses its connection: requests from clients built after this fail to connect. */
    protected static void goOffline() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * The chat screen with another user, the socket service running and bound to it as on
     * Android, where SocketWorker has started it.
     */
    protected ActivityController<ChatActivity> openChat(String userId, String username) {
        SessionManager session = new SessionManager(app);
        await(() -> session.getNodeBaseUrl() != null);
        AppBackgroundService service = Robolectric.buildService(AppBackgroundService.class).create().startCommand(0, 1).get();
        await(() -> service.getSocket() != null && service.getSocket().connected());
        sockets.add(service.getSocket());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppBackgroundService.class), service.onBind(null));
        Intent chat = new Intent(app, ChatActivity.class).putExtra("reciever_id", userId).putExtra("reciever_username", username);
        return Robolectric.buildActivity(ChatActivity.class, chat).setup();
    }

    /** The user allows the storage permissions that TedPermission asks for. */
    protected void allowStorage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
    }

    /** A picture in the phone's gallery, as the picker hands it back. */
    protected Intent pickedPicture() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        return new Intent().setData(Uri.parse("content://gallery" + file.getAbsolutePath()));
    }

    /** The phone's gallery: each picture's file path, under MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    protected Database db() {
        return Database.getInstance(app);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next screen the activity opens, once it has opened one. */
    protected static Intent nextScreen(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown view whose text is the given one. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list, laid out, once it shows at least that many rows. */
    protected static RecyclerView rows(RecyclerView list, int count) {
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() >= count;
        });
        return list;
    }

    /** A new user on the backend, under a name no other test has. */
    protected static AuthResponse signUp(String name) throws Exception {
        UserApi api = ApiClient.createRetrofit(null).create(UserApi.class);
        return api.createUser(new LoginRequest(name + System.nanoTime(), "secret")).execute().body();
    }

    /** Changes another user's profile on the backend, as their profile screen does. */
    protected void setProfile(AuthResponse user, Map<String, String> fields) throws Exception {
        SessionManager session = new SessionManager(app);
        String token = session.getToken();
        session.setToken(user.token);
        ApiClient.createRetrofit(app).create(UserApi.class).updateUser(fields).execute();
        session.setToken(token);
    }

    protected void logIn(AuthResponse user) {
        SessionManager session = new SessionManager(app);
        session.setUserId(user.user.id);
        session.setUsername(user.user.username);
        session.setToken(user.token);
    }

    /**
     * A socket of another user, on a connection of its own as from another phone, joined as the
     * app's service joins, recording the events given.
     */
    protected Socket connectAs(String userId, List<String> received, String... events) throws Exception {
        IO.Options ownConnection = new IO.Options();
        ownConnection.forceNew = true;
        Socket socket = IO.socket(BACKEND, ownConnection);
        sockets.add(socket);
        List<String> joined = Collections.synchronizedList(new ArrayList<>());
        for (String event : events) {
            socket.on(event, args -> received.add(event + " " + args[0]));
        }
        socket.on(Socket.EVENT_CONNECT, args -> {
            try {
                socket.emit("join:onconnect", new JSONObject().put("user_id", userId), (io.socket.client.Ack) ack -> joined.add(userId));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        await(() -> !joined.isEmpty());
        return socket;
    }

    /** The backend's answer to isOnline for a user: "Online" or the last-seen time. */
    protected String onlineStatus(Socket socket, String userId) throws Exception {
        List<String> answer = Collections.synchronizedList(new ArrayList<>());
        socket.emit("isOnline", new JSONObject().put("rid", userId), (io.socket.client.Ack) args -> answer.add(String.valueOf(args[0])));
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
