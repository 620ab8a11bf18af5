/*
 * Downloads an image from a URL on a background thread, then posts a notification that shows it as
 * a big picture under the given title and text. The constructor stores the title, text, URL and a
 * weak context reference; doInBackground fetches and decodes the bitmap, and onPostExecute builds
 * the notification on the main thread. The URL comes from the constructor, not from the arguments
 * passed to execute.
 */
package com.calrator.maze.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.calrator.maze.AndroidLauncher;
import com.calrator.maze.AppConfig;
import com.calrator.maze.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class NotificationImageTask extends AsyncTask<String, Void, Bitmap> {
    private final String title;
    private final String text;
    private final String imageUrl;
    /**
     * A weak reference keeps this task from holding the context alive; if it is cleared before
     * onPostExecute, no notification is posted.
     */
    private final WeakReference<Context> contextRef;

    NotificationImageTask(final Context context, final String title, final String text, final String imageUrl) {
        this.contextRef = new WeakReference<>(context);
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // A malformed URL or any I/O failure falls through to return null, so onPostExecute can
        // receive a null bitmap.
        try {
            final java.net.URL url = new URL(imageUrl);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            final InputStream input = connection.getInputStream();
            // decodeStream returns null when the response is not a decodable image.
            return BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            if (!AppConfig.isReleaseBuild()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (!AppConfig.isReleaseBuild()) {
                e.printStackTrace();
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        final Context context = this.contextRef.get();
        if (context != null) {
            final Intent intent = new Intent(context, AndroidLauncher.class);
            // If AndroidLauncher is already in the task, the activities above it are finished
            // instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With FLAG_ONE_SHOT, this pending intent can be sent only once.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final String channelId = context.getString(R.string.default_notification_channel_id);

            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_stat_logo)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(defaultSound)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

            if (notificationManager != null) {
                // The fixed id 0 makes each new notification replace the one shown before it.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }

    }


}
