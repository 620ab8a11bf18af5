// The start example: plays the part of the device that the host (Robolectric) lacks. It builds the real
// AndroidLauncher (its real onCreate), acts as the GL thread on a real GL (HostGL), and as the touch screen;
// steps come from the file named by -Dsteps (else standard input), one a line:
//   tap X Y | swipe X1 Y1 X2 Y2 | back | wait N (frames) | shot FILE.png     (X, Y: pixels of the 840x1400 screen)
// After each step it prints what the device shows outside the game: toasts, started activities, notifications.
// Not a test (its name doesn't end in Test); run it with the README's start command.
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
import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.zip.Deflater;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private final GL10 gl10 = HostGL.gl10();
    private AndroidLauncher activity;
    private AndroidGraphics graphics;
    private int toasts, notifications;
    private boolean finishing;

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl10, new EGLConfig() {});
        HostGL.install(graphics);
        graphics.onSurfaceChanged(gl10, HostGL.WIDTH, HostGL.HEIGHT);
        frame();
        report("start");
        String steps = System.getProperty("steps");
        BufferedReader in = Files.newBufferedReader(Paths.get(steps != null ? steps : mavenStandardInput()));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                    touch(MotionEvent.ACTION_UP, w[1], w[2]);
                    break;
                case "swipe":
                    float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]);
                    float x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
                    touch(MotionEvent.ACTION_DOWN, x1, y1);
                    for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
                    touch(MotionEvent.ACTION_UP, x2, y2);
                    break;
                case "back":
                    View view = graphics.getView();
                    boolean caught = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    frame();
                    caught |= view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    frame();
                    if (!caught) activity.onBackPressed(); // the game didn't catch back: the activity's own handling
                    break;
                case "wait":
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) frame();
                    break;
                case "shot":
                    Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, HostGL.WIDTH, HostGL.HEIGHT);
                    PixmapIO.writePNG(new FileHandle(w[1]), pixmap, Deflater.DEFAULT_COMPRESSION, true);
                    pixmap.dispose();
                    break;
                default:
                    if (!w[0].isEmpty() && !w[0].startsWith("#")) System.out.println("? unknown step: " + line);
                    continue;
            }
            report(line.trim());
        }
    }

    /** Surefire's forked JVM talks to Maven over its own standard input: the steps come from Maven's (Linux). */
    private static String mavenStandardInput() {
        ProcessHandle p = ProcessHandle.current();
        while (!p.info().commandLine().orElse("").contains("classworlds")) p = p.parent().orElseThrow();
        return "/proc/" + p.pid() + "/fd/0";
    }

    /** One frame of the GL thread; the device's clock moves on by a frame too (posted and delayed tasks run). */
    private void frame() throws InterruptedException {
        long start = System.nanoTime();
        graphics.onDrawFrame(gl10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Thread.sleep(Math.max(0, 16 - (System.nanoTime() - start) / 1_000_000));
    }

    private void touch(int action, String x, String y) throws InterruptedException {
        touch(action, Float.parseFloat(x), Float.parseFloat(y));
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** Prints what showed outside the game since the last step. */
    private void report(String step) {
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
