// Stand-in for Google's ad SDK (not served here): the SDK's initialization status.
package r1;

public class b_2
{
}
