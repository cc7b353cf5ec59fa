// Stand-in for Google's ad SDK (not served here): an object handed across the SDK's boundary.
package k2;

public interface a_2
{
}
