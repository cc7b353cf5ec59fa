// Stand-in for Google's ad SDK (not served here): a data source read by offset.
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;

interface fn3
{
    long a();

    ByteBuffer b(long offset, long length);

    long c();

    void close();

    void d(long position);

    int w(ByteBuffer byteBuffer);
}
