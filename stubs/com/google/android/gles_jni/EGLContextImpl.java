// Stand-in for the device's EGL context (a device; Robolectric binds none of its natives): it holds
// a handle and has no GL of its own.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext
{
    long mEGLContext;

    public EGLContextImpl(long context)
    {
        mEGLContext = context;
    }

    @Override
    public GL getGL()
    {
        return null;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(mEGLContext);
    }
}
