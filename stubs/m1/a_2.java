// Stand-in for Google's ad SDK (not served here): the ad configuration a mediation adapter gets.
package m1;

public class a_2
{
}
