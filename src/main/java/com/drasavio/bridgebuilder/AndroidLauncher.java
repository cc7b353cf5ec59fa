/*
 * Android entry activity that builds a full-screen RelativeLayout holding the game view, loads a
 * bottom-centered banner and an interstitial ad, and serves the game's ad requests through
 * AdController. setBannerVisible and showInterstitial only post message codes to handler, and
 * handleMessage then does the view and ad work on the handler's thread. interstitialAd is filled
 * and cleared by the load callback and used up by message 2, which also starts the next load. The
 * banner joins the layout only once its first ad arrives.
 */
package com.drasavio.bridgebuilder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdController;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, AdController
{
    private InterstitialAd interstitialAd;
    private InterstitialAdLoadCallback interstitialLoadCallback;
    RelativeLayout layout;
    AdView bannerView;
    RelativeLayout.LayoutParams bannerLayoutParams;
    AdRequest adRequest;


    /**
     * Final and null, so the constructor below always passes null.
     */
    final AdController gameListener = null;


    /**
     * Code 0 hides the banner, 1 shows it and 2 shows a loaded interstitial; other codes are
     * ignored. Built without a Looper argument, it handles messages on the thread that created the
     * activity.
     */
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    bannerView.setVisibility(View.GONE);
                    break;
                case 1:
                    bannerView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Stays null until the load succeeds and returns to null on a failed load, so
                    // an early request does nothing. A shown ad is spent: the next one is loaded.
                    if (interstitialAd != null)
                    {
                        interstitialAd.show(AndroidLauncher.this);
                        interstitialAd = null;
                        InterstitialAd.load(AndroidLauncher.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, interstitialLoadCallback);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which this method calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing FORCE_NOT_FULLSCREEN keeps it from overriding the fullscreen flag set just
        // above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        layout = new RelativeLayout(this);

        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(params);

        // The game gets this activity as its AdController, so its ad calls come back through
        // setBannerVisible and showInterstitial.
        View gameView = initializeForView(new BridgeBuilderGame(this));
        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        gameView.setLayoutParams(gameParams);
        layout.addView(gameView);
        // The banner view joins the layout only after its ad loads, so until then the content
        // shows only the game.
        loadAds();
        setContentView(layout);
    }



    @Override
    public void onClick(View v)
    {
    }

    public void loadAds()
    {
        // Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        // Create the Layout Parameters for the banner ad.
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered and pinned to the bottom edge, drawn over the full-size game view because it is
        // added after it.
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);


        // This one request is reused by the banner, the first interstitial load and every reload
        // in the handler.
        adRequest = new AdRequest.Builder().build();

        bannerView = new AdView(this);
        bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Removing first means a later onAdLoaded, such as a refresh, does not pass
                // addView a view that already has a parent, which addView rejects with an
                // exception.
                layout.removeView(bannerView);
                layout.addView(bannerView, bannerLayoutParams);
            }
        });


        // The callback is stored so the handler can pass the same one to each reload after a show.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, interstitialLoadCallback = new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                interstitialAd = ad;
            }
        });
    }

    @Override
    public void setBannerVisible(boolean visible)
    {
        // true posts 1 and false posts 0; the visibility changes later in handleMessage.
        handler.sendEmptyMessage(visible ? 1 : 0);
    }

    @Override
    public void showInterstitial()
    {
        handler.sendEmptyMessage(2);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    public AndroidLauncher()
    {
        super();
        // This instance is discarded; the game shown is created in onCreate
        new BridgeBuilderGame(gameListener);
    }
}
