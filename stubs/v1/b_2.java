// Stand-in for Google's ad SDK (not served here): the interstitial's load callback; a() reports a
// failed load, b() a loaded ad.
package v1;

public abstract class b_2
{
    public void a(m1.k_2 loadAdError)
    {
    }

    public void b(a_2 ad)
    {
    }
}
