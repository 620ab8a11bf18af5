// Stands in for android-all's com.google.android.gles_jni.EGLContextImpl on the host (Robolectric): the
// same class without its `new GLImpl()`, whose static set-up is native (EGL10.EGL_NO_CONTEXT builds one).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    /**
     * Gives null here, unlike Android's EGLContextImpl, which returns a GLImpl.
     */
    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && mEGLContext == ((EGLContextImpl) o).mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
