package ads;

import platform.PlatformHost;

/**
 * The host's ads: the game's end shows the interstitial and its overlay is the banner.
 */
public interface AdController extends PlatformHost
{
    void setBannerVisible(boolean visible);

    void showInterstitial();

    @Override
    default void onGameEnd()
    {
        showInterstitial();
    }

    @Override
    default void setOverlayVisible(boolean visible)
    {
        setBannerVisible(visible);
    }
}
