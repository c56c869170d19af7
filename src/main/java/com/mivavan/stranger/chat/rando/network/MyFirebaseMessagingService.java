/*
 * Receives Firebase Cloud Messaging data pushes and stores them locally through ChatRepository.
 * onMessageReceived builds a new repository for each message and routes NEW_MSG to
 * handleNewMessage, which saves a ChatMessageEntity, and NEW_CHAT_HEAD to handleNewChatHead, which
 * may show a notification and then saves a ChatHead. Both handlers first discard input tied to a
 * blocked id. Each method catches and prints its exceptions, so a malformed payload is dropped
 * without crashing the service.
 */
package com.mivavan.stranger.chat.rando.network;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.activity.MainActivity;

import app.ChatRepository;
import app.MessageConstants;
import app.SessionManager;
import app.data.model.ChatHead;
import app.data.model.ChatMessageEntity;

import java.util.Map;
import java.util.Objects;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set by onMessageReceived before either handler runs; the handlers read it and drop into
     * their catch blocks if it is still null.
     */
    public ChatRepository repository;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        try {
            super.onMessageReceived(message);

            Map<String, String> data = message.getData();
            repository = new ChatRepository(MyFirebaseMessagingService.this);

            // The two type checks are independent; a payload without type makes data.get return
            // null and equals throw, and the outer catch absorbs this, so nothing is stored.
            if (data.get("type").equals("NEW_MSG")) {
                handleNewMessage(data);
            }
            if (data.get("type").equals("NEW_CHAT_HEAD")) {
                handleNewChatHead(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

    }

    /**
     * Token refreshes are ignored, which the lint suppression on the class covers.
     */
    @Override
    public void onNewToken(@NonNull String s) {
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

    public final void handleNewChatHead(Map<String, String> data) {
        try{
            String sRoomId =  data.get("rid");
            String sLastMsg = data.get("msg");
            String sTime = data.get("timeStamp");
            String sRoomName = data.get("rname");


            // Here the blocked check uses the room id; a result of 1 skips both the notification
            // and saving the head.
            int isBlocked = repository.isBlocked(sRoomId);
            if (isBlocked == 1) {
                return;
            }

            String sCurrentUserId = new SessionManager(MyFirebaseMessagingService.this).getUserId();
            String notifSetting = repository.getNotificationSetting(sCurrentUserId);

            // The setting is stored as text, so only the exact string "true" enables
            // notifications; a null setting throws into the catch and also skips saving the head.
            if (notifSetting.equals("true")) {
                // Show it to device
                if (!sLastMsg.equals("Image \uD83D\uDCF7")) {
                    showNotification("New message from " + Objects.requireNonNull(sRoomName));
                } else {
                    showNotification("Image \uD83D\uDDBC from " + Objects.requireNonNull(sRoomName));
                }
            }
            // Saved whether or not a notification was shown; it is skipped only on a blocked room
            // or an earlier exception.
            ChatHead chatHead = new ChatHead(sRoomId, sLastMsg, sRoomName, sTime);
            repository.saveChatHead(chatHead);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void handleNewMessage(Map<String, String> data) {
        try{
            String sSentBy = data.get("sentBy");
            String sSentTo = data.get("sentTo");
            String sMessage = data.get("msg");
            String sTimeStamp = data.get("timeStamp");

            // Unlike handleNewChatHead, this checks blocking by the sender's id.
            int isBlocked = repository.isBlocked(sSentBy);
            if (isBlocked == 1) {
                return;
            }

            String sCurrentUserId = new SessionManager(MyFirebaseMessagingService.this).getUserId();
            // An image message whose sender is the current user is not saved again; text messages
            // from that user are still saved.
            if (sMessage.contains(MessageConstants.IMAGE_TAG)) {
                if (sSentBy.equals(sCurrentUserId)) {
                    return;
                }
            }


            ChatMessageEntity chatMessage = new ChatMessageEntity(sSentBy, sSentTo, sMessage, sTimeStamp);
            repository.saveMessage(chatMessage);



        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void showNotification(String messageBody) {
        try {
            // The millisecond time truncated to int serves as both the notification id and the
            // PendingIntent request code, so successive notifications do not replace each other,
            // though two in the same millisecond would share an id.
            int notificationId = (int) System.currentTimeMillis();
            Intent intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, notificationId
                    , intent, PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                            .setSmallIcon(R.drawable.ic_notifications)
                            .setContentText(messageBody)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O; creating an existing channel again does not add
            // a duplicate, so this runs for every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
