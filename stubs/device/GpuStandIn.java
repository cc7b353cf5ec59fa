// Stand-in for the device's GPU and GL thread, which Robolectric does not run: a GL20 (and GL10)
// that answers what libGDX asks, status queries and fresh ids, and draws nothing; and a driver
// that plays the GL thread's part for a libGDX application: the surface created and changed
// (create() and resize() run), then one onDrawFrame a frame at 60 frames a second of game time.
package device;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GpuStandIn implements InvocationHandler
{
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private final AndroidGraphics graphics;
    private final Object gl;
    private int lastId;

    public GpuStandIn(AndroidApplication app, int width, int height)
    {
        graphics = (AndroidGraphics) app.getGraphics();
        gl = Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class}, this);
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated((GL10) gl, null);
        graphics.onSurfaceChanged((GL10) gl, width, height);
    }

    /** Plays one frame, as if 1/60 second had passed since the last one. */
    public void frame()
    {
        setField("lastFrameTime", System.nanoTime() - FRAME_NANOS);
        graphics.onDrawFrame((GL10) gl);
    }

    public void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            frame();
        }
    }

    /** Plays the frame that a finishing activity's destroy() waits for, from another thread. */
    public Thread playDestroyFrame()
    {
        Thread thread = new Thread(() -> {
            try
            {
                Field destroy = AndroidGraphics.class.getDeclaredField("destroy");
                destroy.setAccessible(true);
                while (!destroy.getBoolean(graphics))
                {
                    Thread.sleep(1);
                }
                graphics.onDrawFrame((GL10) gl);
            }
            catch (ReflectiveOperationException | InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void setField(String name, long value)
    {
        try
        {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(graphics, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
    {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
        {
            int pname = (Integer) args[1];
            // Compiled and linked; no active attributes or uniforms to list.
            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        if ((name.startsWith("glCreate") || name.startsWith("glGen")) && type == int.class)
        {
            return ++lastId;
        }
        if (name.equals("glGetString"))
        {
            return "OpenGL ES 2.0";
        }
        if (name.equals("glCheckFramebufferStatus"))
        {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        }
        if (type == String.class)
        {
            return "";
        }
        if (type == int.class)
        {
            return 0;
        }
        if (type == boolean.class)
        {
            return false;
        }
        if (type == float.class)
        {
            return 0f;
        }
        return null;
    }
}
