// Stand-in for Google's ad SDK (not served here): wraps an object as an a_2.
package k2;

public final class b_2 implements a_2
{
    private final Object object;

    private b_2(Object object)
    {
        this.object = object;
    }

    public static a_2 s1(Object object)
    {
        return new b_2(object);
    }
}
