package com.google.android.gms.internal.ads;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class oo0 implements fn3
{
    private final ByteBuffer buffer;

    oo0(ByteBuffer buffer)
    {
        // The duplicate shares content with the caller's buffer but has its own position and
        // limit, so moving this one leaves theirs alone.
        this.buffer = buffer.duplicate();
    }

    @Override
    public final long a()
    {
        // The size is the limit, not the bytes remaining after the current position.
        return buffer.limit();
    }

    @Override
    public final ByteBuffer b(long offset, long length)
    {
        // The position is saved and restored so taking a slice does not move the read position.
        int position = buffer.position();
        ((Buffer) buffer).position((int)offset);
        ByteBuffer slice = buffer.slice();
        ((Buffer) slice).limit((int)length);
        ((Buffer) buffer).position(position);
        return slice;
    }

    @Override
    public final long c()
    {
        return buffer.position();
    }

    @Override
    public final void close() {}

    @Override
    public final void d(long position)
    {
        ((Buffer) buffer).position((int)position);
    }

    @Override
    public final int w(ByteBuffer byteBuffer)
    {
        // Returns -1 only when no data is left and the target has room; an empty target gets 0.
        if (buffer.remaining() == 0 && byteBuffer.remaining() > 0)
            return -1;
        int min = Math.min(byteBuffer.remaining(), buffer.remaining());
        byte[] bytes = new byte[min];
        buffer.get(bytes);
        byteBuffer.put(bytes);
        return min;
    }
}
