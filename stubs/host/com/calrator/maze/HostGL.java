// The GL that a device's GL thread has, for the host (Robolectric): Mesa's OSMesa through LWJGL on GLFW's null
// platform (no X server), a hidden 840x1400 window with a GL 2.1 compatibility context (libGDX's client-side
// vertex arrays need it), handed to libGDX's AndroidGraphics as its GL20 (libGDX's own Lwjgl3GL20).
package com.calrator.maze;

import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.Configuration;

public final class HostGL {
    public static final int WIDTH = 840, HEIGHT = 1400;
    private static long window;
    private static GLCapabilities capabilities;
    private static GL20 gl20;

    private HostGL() {
    }

    /** Makes the GL current on this thread and installs it; call after onSurfaceCreated, before onSurfaceChanged. */
    public static void install(AndroidGraphics graphics) throws ReflectiveOperationException {
        if (window == 0) {
            Configuration.OPENGL_LIBRARY_NAME.set("libOSMesa.so.8");
            glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_NULL);
            if (!glfwInit()) throw new IllegalStateException("GLFW null platform did not start");
            glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
            glfwWindowHint(GLFW_CONTEXT_CREATION_API, GLFW_OSMESA_CONTEXT_API);
            glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 2);
            glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 1);
            window = glfwCreateWindow(WIDTH, HEIGHT, "maze", 0, 0);
            if (window == 0) throw new IllegalStateException("no OSMesa context (is libosmesa6 installed?)");
            glfwMakeContextCurrent(window);
            capabilities = GL.createCapabilities();
            Constructor<?> constructor = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
            constructor.setAccessible(true);
            gl20 = (GL20) constructor.newInstance();
        }
        glfwMakeContextCurrent(window);
        GL.setCapabilities(capabilities);
        graphics.setGL20(gl20); // sets AndroidGraphics.gl20, Gdx.gl and Gdx.gl20
    }

    /** The GL10 that AndroidGraphics' surface callbacks take: they only read its version strings. */
    public static GL10 gl10() {
        // Any GL10 call but glGetString does nothing here, unlike a real GL10; glGetString gives
        // fixed strings.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> !method.getName().equals("glGetString") ? null
                        : (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 Mesa"
                        : (Integer) args[0] == GL10.GL_EXTENSIONS ? "" : "Mesa");
    }
}
