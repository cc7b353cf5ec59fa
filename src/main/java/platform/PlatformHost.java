package platform;

/**
 * What the game asks of the program that hosts it.
 */
public interface PlatformHost
{
    void onGameEnd();

    void setOverlayVisible(boolean visible);
}
