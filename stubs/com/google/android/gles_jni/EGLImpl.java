// Stand-in for the device's EGL (a device; Robolectric binds none of its natives): one display
// with one 8-bit RGBA config and no context or surface. Each call succeeds and draws nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10
{
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLConfig CONFIG = new EGLConfig() {};

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig)
    {
        if (configs != null && configSize > 0)
        {
            configs[0] = CONFIG;
        }
        // Reports one matching config whatever attribList asks; real EGL counts only the configs
        // that match it.
        numConfig[0] = 1;
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
    {
        boolean colour = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE || attribute == EGL_ALPHA_SIZE;
        // Each colour channel answers 8, and every other attribute answers 0, including depth and
        // stencil sizes; a device reports the chosen config's actual values.
        value[0] = colour ? 8 : 0;
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig)
    {
        return eglChooseConfig(display, null, configs, configSize, numConfig);
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay)
    {
        return DISPLAY;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay()
    {
        return DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor)
    {
        if (majorMinor != null)
        {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public int eglGetError()
    {
        return EGL_SUCCESS;
    }

    @Override
    public EGLContext eglGetCurrentContext()
    {
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList)
    {
        // Gives EGL_NO_CONTEXT, which real EGL returns only when creating the context fails.
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw)
    {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList)
    {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList)
    {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList)
    {
        // Gives EGL_NO_SURFACE, which real EGL returns only when creating the surface fails.
        return EGL_NO_SURFACE;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
    {
        return true;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
    {
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
    {
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context)
    {
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
    {
        return true;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name)
    {
        return "";
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
    {
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
    {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display)
    {
        return true;
    }

    @Override
    public boolean eglWaitGL()
    {
        return true;
    }

    @Override
    public boolean eglReleaseThread()
    {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget)
    {
        return true;
    }
}
