/*
 * Wraps a five-byte buffer in oo0. Reads are expected to copy into the target and advance oo0's
 * own position while the wrapped buffer's position stays at 0. Seeks and slices are expected not
 * to move that position.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class oo0Test
{
    @Test
    public void readsTheBufferAsADataSource()
    {
        ByteBuffer bytes = ByteBuffer.wrap(new byte[]{1, 2, 3, 4, 5});
        oo0 source = new oo0(bytes);
        assertEquals(5, source.a());
        ByteBuffer target = ByteBuffer.allocate(3);
        // Worked through: a 3-byte target takes 3 bytes and c() becomes 3. An empty target reads
        // 0, an 8-byte target takes the last 2, and the next read gives −1.
        assertEquals(3, source.w(target));
        assertEquals(3, source.c());
        assertEquals(0, source.w(ByteBuffer.allocate(0)));
        target = ByteBuffer.allocate(8);
        assertEquals(2, source.w(target));
        assertEquals(-1, source.w(target));
        assertEquals(0, bytes.position());
    }

    @Test
    public void seeksAndSlicesWithoutMovingThePosition()
    {
        oo0 source = new oo0(ByteBuffer.wrap(new byte[]{1, 2, 3, 4, 5}));
        source.d(1);
        // After seeking to 1, b(2, 2) must give two bytes starting at the value 3. The next read
        // must still start at the seek position, giving 2.
        ByteBuffer slice = source.b(2, 2);
        assertEquals(1, source.c());
        assertEquals(2, slice.remaining());
        assertEquals(3, slice.get(0));
        ByteBuffer target = ByteBuffer.allocate(1);
        source.w(target);
        assertEquals(2, target.get(0));
    }
}
