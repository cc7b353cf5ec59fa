// Stand-in for Google's ad SDK (not served here): the listener told when initialization ends.
package r1;

public interface c_2
{
    void a(b_2 initializationStatus);
}
