// Stands in for android-all's javax.microedition.khronos.egl.EGLContext on the host (Robolectric), where
// the real one's EGLImpl is native and Robolectric never instruments javax.*: getEGL() hands out an EGL10
// that answers what libGDX's AndroidGraphics asks (one config, no attributes, no current context).
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        // Reports one config but never fills the configs array, unlike real EGL.
                        if (args[4] != null) ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib":
                        return false;
                    case "eglGetCurrentContext":
                        return EGL10.EGL_NO_CONTEXT;
                    default:
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? EGL10.EGL_SUCCESS : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
