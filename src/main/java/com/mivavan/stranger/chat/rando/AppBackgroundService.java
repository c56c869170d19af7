/*
 * Keeps one Socket.IO connection to the backend inside a bindable, sticky foreground service. The
 * constructor builds a runnable that reads the node URL from SessionManager, opens a
 * websocket-only socket, and registers handlers that send the user id as "join:onconnect" on
 * connect and "leave:ondisconnect" on disconnect. onCreate wraps that runnable in a thread, and
 * onStartCommand starts the thread only while the running flag is false. Bound clients reach the
 * instance through LocalBinder and read the socket with getSocket, which returns null until the
 * thread has run.
 */
package com.mivavan.stranger.chat.rando;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.SessionManager;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackgroundService extends Service {
    /**
     * Written by the connection thread and read by getSocket and onDestroy; it stays null until
     * connectRunnable has run.
     */
    public Socket socket;

    public Socket getSocket() {
        return socket;
    }

    public final IBinder binder = new LocalBinder();

    /**
     * Built in the constructor but only run later from socketThread, so its getBaseContext calls
     * happen after the service has its context.
     */
    public Runnable connectRunnable;
    public Thread socketThread;
    /**
     * Guards socketThread.start: a Thread can be started only once, so a second onStartCommand
     * must not call start again.
     */
    public boolean running;

    /**
     * Returned from onBind so in-process clients can call getService and then getSocket.
     */
    public class LocalBinder extends Binder {
        public AppBackgroundService getService() {
            return AppBackgroundService.this;
        }
    }

    public AppBackgroundService() {
        this.connectRunnable = new Runnable() {
            @Override
            public void run() {

                try{
                    IO.Options options = new IO.Options();
                    // Listing only websocket skips the HTTP long-polling step that the client
                    // otherwise tries first.
                    options.transports = new String[] {
                            "websocket"
                    };
                    socket = IO.socket(new SessionManager(getBaseContext()).getNodeBaseUrl(), options);

                    if(!socket.connected())
                        socket.connect();
                } catch (URISyntaxException e) {
                    // A malformed node URL becomes an unchecked exception that ends the connection
                    // thread before any handler is registered.
                    throw new RuntimeException(e);
                }

                socket.on("connect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // The acknowledgement callback ignores the server's reply.
                        Ack join = new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        };

                        JSONObject jsonData = new JSONObject();
                        try {
                            // If put fails, the trace is printed and the event is still sent
                            // without user_id.
                            jsonData.put("user_id", new SessionManager(getBaseContext()).getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        socket.emit("join:onconnect", jsonData, join);
                    }
                });

                socket.on("connect_error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                    }
                });

                socket.on("disconnect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("user_id", new SessionManager(getBaseContext()).getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sends the same user_id payload as the connect handler, but with no
                        // acknowledgement callback.
                        socket.emit("leave:ondisconnect", jsonData);
                    }
                });
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        this.running = false;
        // The thread is created here but started only by the first onStartCommand.
        this.socketThread = new Thread(connectRunnable);
    }

    @Override
    public void onDestroy() {
        this.running = false;
        // Leaves the backend and drops the listeners, so no connection outlives the service.
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // SocketWorker starts it as a foreground service, so it must show its notification at once.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "connection", NotificationManagerCompat.IMPORTANCE_LOW).setName("Connection").build());
        // Reusing id 1 on every start replaces the same notification instead of adding another.
        startForeground(1, new NotificationCompat.Builder(this, "connection")
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Online")
                .build());
        if (!running) {
            this.running = true;
            this.socketThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }
}
