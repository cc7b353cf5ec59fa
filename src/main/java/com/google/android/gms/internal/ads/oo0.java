/*
 * Exposes a ByteBuffer as a seekable byte source with its own cursor. The constructor takes a
 * duplicate, which shares content with the caller's buffer but not its position or limit.
 */
package com.google.android.gms.internal.ads;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class oo0 implements fn3
{
    private final ByteBuffer c;

    oo0(ByteBuffer buffer)
    {
        this.c = buffer.duplicate();
    }

    @Override
    public final long a()
    {
        return c.limit();
    }

    @Override
    public final ByteBuffer b(long offset, long length)
    {
        // Reads a window without moving the cursor: offset 4 and length 10 give a slice over bytes
        // 4 to 13, and then the saved position is restored.
        int position = c.position();
        ((Buffer) c).position((int)offset);
        ByteBuffer slice = c.slice();
        ((Buffer) slice).limit((int)length);
        ((Buffer) c).position(position);
        return slice;
    }

    @Override
    public final long c()
    {
        return c.position();
    }

    @Override
    public final void close() {}

    @Override
    public final void d(long position)
    {
        ((Buffer) c).position((int)position);
    }

    @Override
    public final int w(ByteBuffer byteBuffer)
    {
        // -1 marks the end of data, but a target with no room gets 0 instead.
        if (c.remaining() == 0 && byteBuffer.remaining() > 0)
            return -1;
        int min = Math.min(byteBuffer.remaining(), c.remaining());
        byte[] bytes = new byte[min];
        c.get(bytes);
        byteBuffer.put(bytes);
        return min;
    }
}
