// Stand-in for Google's ad SDK (not served here): an ad request and its builder (c() builds).
package m1;

public class e_2
{
    public static class a_2
    {
        public e_2 c()
        {
            return new e_2();
        }
    }
}
