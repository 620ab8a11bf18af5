package com.calrator.maze.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.calrator.maze.AndroidLauncher;
import com.calrator.maze.AppConfig;
import com.calrator.maze.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Subscribing the app to FCM topic
     *
     * @param token FCM token
     */
    private void subscribeToAppTopic(final String token) {
        //Subscribing the device to corresponding topic, to only receive notifications from fcm
        final String topicName = getApplicationContext().getPackageName() + ".android." + AppConfig.topicName;
        // The token is not passed to the subscription; the topic is derived from the package name
        // and the configured topic name, so each flavour or package gets its own topic.
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);

    }

    /**
     * Logs messages in debug mode.
     *
     * @param message logging messages
     */
    private void logDebug(final String message) {
        // Payload contents and tokens are written to logcat only when the logger reports a
        // non-release build.
        if (!AppConfig.isReleaseBuild()) {
            Log.d("MyFirebaseMsgService", message);
        }
    }

    /**
     * Helper func to create notification channel for Android O (26)
     */
    private void createNotificationChannel() {
        final CharSequence channelName = getString(R.string.channel_human_readable_title);
        final String defaultChannelId = getString(R.string.default_notification_channel_id);
        // Channel creation is idempotent, so recreating the same id on every service start keeps
        // the existing user settings for that channel.
        final NotificationChannel notificationChannel = new NotificationChannel(defaultChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Helper function to create and display notifications.
     *
     * @param title    Title of the notification
     * @param text     Text body of the notification
     * @param imageUrl Image url
     */
    private void showNotification(final String title, final String text, final String imageUrl) {
        new NotificationImageTask(getApplicationContext(), title, text, imageUrl).execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26; older versions post notifications without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // There are two types of messages data messages and notification messages. Data messages are handled
        // here in onMessageReceived whether the app is in the foreground or background. Data messages are the type
        // traditionally used with GCM. Notification messages are only received here in onMessageReceived when the app
        // is in the foreground. When the app is in the background an automatically generated notification is displayed.
        // When the user taps on the notification they are returned to the app. Messages containing both notification
        // and data payloads are treated as notification messages. The Firebase console always sends notification
        // messages.

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            logDebug("Message data payload: " + remoteMessage.getData());

            // Any of these keys may be absent, leaving the value null; a missing image_url makes
            // the download fail and the notification shows without a picture.
            final String title = remoteMessage.getData().get("content_title");
            final String text = remoteMessage.getData().get("content_text");
            final String imageUrl = remoteMessage.getData().get("image_url");

            // If the app in background
            if (!AndroidLauncher.resumed) {
                // Show the notification
                new Handler(getMainLooper()).post(() -> showNotification(title, text, imageUrl));
            }
            // Runs whether or not a notification was shown, after every non-empty data payload.
            onDataPayloadHandled();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            logDebug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Intentionally left empty.
     */
    private void onDataPayloadHandled() {

    }

    /**
     * Called if the FCM registration token is updated.
     *
     * @param token The token used for sending messages to this application instance.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged and used to trigger the topic subscription; it is not stored or
        // sent anywhere here.
        super.onNewToken(token);
        logDebug("Refreshed token: " + token);

        subscribeToAppTopic(token);
    }

}
