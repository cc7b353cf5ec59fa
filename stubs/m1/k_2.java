// Stand-in for Google's ad SDK (not served here): the error of a failed ad load.
package m1;

public class k_2
{
}
