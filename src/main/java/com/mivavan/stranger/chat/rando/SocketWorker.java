package com.mivavan.stranger.chat.rando;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.socket.client.Socket;

/**
 * Starts AppBackgroundService when it is not found running. It never opens a connection itself.
 */
public class SocketWorker extends Worker {

    public static final String TAG = "SocketService";

    public Context mContext;
    public Socket mSocket;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public int currentNotificationID = 0;

    public SocketWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public Socket getSocket() {
        return mSocket;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        mContext = getApplicationContext();

        // A false result from the check always starts the service, as a foreground service, since
        // Android 8 refuses a plain start from the background. A repeated start is absorbed by the
        // service's running flag.
        if(!isMyServiceRunning(getApplicationContext(), AppBackgroundService.class)) {
            Intent intent = new Intent(getApplicationContext(), AppBackgroundService.class);
            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }

        //Check if the application has a service class currently running in background
        return ListenableWorker.Result.success();
    }

    //Method to check application has Background service running
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        try {
            // On newer Android versions getRunningServices lists only this app's own services,
            // which is all this check needs. Integer.MAX_VALUE puts no cap on the list.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception e) {
            return false;
        }
    }
}
