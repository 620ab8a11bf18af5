// The device that the host (Robolectric) lacks: it builds the real AndroidLauncher (its real onCreate), acts as
// the GL thread on a real GL (HostGL) and as the touch screen and back key (X, Y: pixels of the 840x1400 screen),
// saves the screen, and tells what showed outside the game: toasts, started activities, notifications.
// Used by the start example (Start) and by the tests.
package com.calrator.maze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import java.time.Duration;
import java.util.List;
import java.util.zip.Deflater;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class Device {
    private final GL10 gl10 = HostGL.gl10();
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    private int toasts, notifications;
    private boolean finishing;

    public Device() throws Exception {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl10, new EGLConfig() {});
        HostGL.install(graphics);
        graphics.onSurfaceChanged(gl10, HostGL.WIDTH, HostGL.HEIGHT);
        frame();
    }

    /** One frame of the GL thread; the device's clock moves on by a frame too (posted and delayed tasks run). */
    public void frame() throws InterruptedException {
        long start = System.nanoTime();
        graphics.onDrawFrame(gl10);
        // The looper's clock moves a fixed 16 ms a frame, not the real time the draw took as on a
        // device; the sleep only paces wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Thread.sleep(Math.max(0, 16 - (System.nanoTime() - start) / 1_000_000));
    }

    public void frames(int n) throws InterruptedException {
        for (; n > 0; n--) frame();
    }

    public void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void swipe(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back() throws InterruptedException {
        View view = graphics.getView();
        boolean caught = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        caught |= view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
        if (!caught) activity.onBackPressed(); // the game didn't catch back: the activity's own handling
    }

    public void shot(String file) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, HostGL.WIDTH, HostGL.HEIGHT);
        PixmapIO.writePNG(new FileHandle(file), pixmap, Deflater.DEFAULT_COMPRESSION, true);
        pixmap.dispose();
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time for every event here, unlike a device, where the whole
        // gesture shares the down's time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** Prints what showed outside the game since the last step. */
    public void report(String step) {
        System.out.println("> " + step);
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  activity: " + i.getAction() + (i.getData() != null ? " " + i.getData() : "")
                    + (i.hasExtra(Intent.EXTRA_TITLE) ? " title=\"" + i.getStringExtra(Intent.EXTRA_TITLE) + "\"" : "")
                    + (inner != null ? " of " + inner.getAction() + " text=\"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
        }
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Notification n = posted.get(notifications);
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (activity.isFinishing() && !finishing) System.out.println("  activity finishing");
        finishing = activity.isFinishing();
    }
}
