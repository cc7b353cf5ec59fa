// Stand-in for Google's ad SDK (not served here): an ad's listener; r() reports a loaded ad.
package m1;

public abstract class b_2
{
    public void r()
    {
    }
}
