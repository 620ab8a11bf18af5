// The start example: plays the part of the device that the host (Robolectric) lacks (Device: the real
// AndroidLauncher, a real GL, the touch screen); steps come from the file named by -Dsteps (else standard input),
// one a line:
//   tap X Y | swipe X1 Y1 X2 Y2 | back | wait N (frames) | shot FILE.png     (X, Y: pixels of the 840x1400 screen)
// After each step it prints what the device shows outside the game: toasts, started activities, notifications.
// Not a test (its name doesn't end in Test); run it with the README's start command.
package com.calrator.maze;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        device.report("start");
        String steps = System.getProperty("steps");
        BufferedReader in = Files.newBufferedReader(Paths.get(steps != null ? steps : mavenStandardInput()));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "swipe": device.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "back": device.back(); break;
                case "wait": device.frames(Integer.parseInt(w[1])); break;
                case "shot": device.shot(w[1]); break;
                default:
                    if (!w[0].isEmpty() && !w[0].startsWith("#")) System.out.println("? unknown step: " + line);
                    continue;
            }
            device.report(line.trim());
        }
    }

    /** Surefire's forked JVM talks to Maven over its own standard input: the steps come from Maven's (Linux). */
    private static String mavenStandardInput() {
        ProcessHandle p = ProcessHandle.current();
        while (!p.info().commandLine().orElse("").contains("classworlds")) p = p.parent().orElseThrow();
        return "/proc/" + p.pid() + "/fd/0";
    }
}
