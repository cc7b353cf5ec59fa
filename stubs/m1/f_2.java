// Stand-in for Google's ad SDK (not served here): an ad size; i is the standard banner.
package m1;

public final class f_2
{
    public static final f_2 i = new f_2(320, 50);

    final int width;
    final int height;

    private f_2(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
