/*
 * Android activity that hosts the game alongside an AdMob banner and an interstitial, and starts
 * Crashlytics and Answers. onCreate starts the game view, creates the event bus with an executor
 * that runs tasks on the UI thread, and registers itself for ad-visibility and rate events. It
 * then builds the ads. The banner is overlaid at the top centre of the game and is shown or hidden
 * by AdEvent, while RateEvent opens the store listing. Lifecycle callbacks pause, resume and
 * destroy the banner along with the activity.
 */
package fr.cyrarel.birdyball.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.eventbus.Subscribe;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.birdyball.android.answers.AnswersFactory;
import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.AdEvent;
import fr.cyrarel.bus.events.RateEvent;
import fr.cyrarel.tools.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executor;

public class AndroidLauncher extends AndroidApplication
{
    private final static String TAG = AndroidLauncher.class.getSimpleName();

    // Google AdMob
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    // Ad attribute
    private String currentStore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ad attribute
        currentStore = getResources().getString(R.string.store);

        // Immersive mode and a hidden status bar give the game the full screen.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.hideStatusBar = true;

        Fabric.with(this, new Crashlytics(), new Answers());

        initialize(new Birdyball(), config);

        // Bus event
        EventBusManager.createInstance(new AndroidExecutor());
        // Registering makes the two @Subscribe methods receive AdEvent and RateEvent; the executor
        // passed in runs tasks on the UI thread, which view changes need.
        EventBusManager.register(this);

        // AdMob init
        initAds();
    }

    @Subscribe
    public void onEvent(AdEvent event)
    {
        // mAdView stays null until initAds runs, which happens after registration.
        if (mAdView != null)
            mAdView.setVisibility(event.showAd ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onEvent(RateEvent event)
    {
        Intent anIntent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens the store app. If no activity handles it, the web URL is tried,
        // and if that fails too, only a log line is written.
        String marketUri = "market://details?id=fr.cyrarel.birdyball.android";
        anIntent.setData(Uri.parse(marketUri));
        if (!startActivityFromIntent(anIntent))
        {
            marketUri = "https://play.google.com/apps/testing/fr.cyrarel.birdyball.android";
            anIntent.setData(Uri.parse(marketUri));
            if (!startActivityFromIntent(anIntent))
                Logger.info(TAG, "Could not open Android market, please install the market app.");
        }
    }

    private boolean startActivityFromIntent(Intent aIntent)
    {
        // Turns a missing handler into false instead of letting ActivityNotFoundException escape.
        try
        {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e)
        {

        }
        return false;
    }

    private void initAds()
    {
        // Google Ads
        // create the interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Each ad callback logs an Answers event tagged with the ad type, the action and
                // the store name.
                Answers.getInstance().logCustom(AnswersFactory.createAdEvent("Interstitiel event", "Ad closed", currentStore));
            }

            @Override
            public void onAdLoaded()
            {
                // The interstitial is shown as soon as it loads; requestNewInterstitial is called
                // only from initAds, so one interstitial is requested at startup.
                mInterstitialAd.show();
                Answers.getInstance().logCustom(AnswersFactory.createAdEvent("Interstitiel event", "Ad loaded", currentStore));
            }

            @Override
            public void onAdOpened()
            {
                Answers.getInstance().logCustom(AnswersFactory.createAdEvent("Interstitiel event", "Ad opened", currentStore));
            }
        });

        // create the banner
        mAdView = new AdView(AndroidLauncher.this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdOpened()
            {
                Answers.getInstance().logCustom(AnswersFactory.createAdEvent("Banner event", "Ad opened", currentStore));
            }

            @Override
            public void onAdLoaded()
            {
                Answers.getInstance().logCustom(AnswersFactory.createAdEvent("Banner event", "Ad loaded", currentStore));
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Wrapped size at top centre. Added after initialize, the banner is the last child of the
        // content FrameLayout and so draws over the game view.
        params.gravity = Gravity.CENTER | Gravity.TOP;
        mAdView.setLayoutParams(params);

        FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
        layout.addView(mAdView);

        AdRequest adAdRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mAdView.loadAd(adAdRequest);

        requestNewInterstitial();
    }

    // request a NEW interstitial ad
    private void requestNewInterstitial()
    {
        AdRequest adRequestInterstitial = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequestInterstitial);
    }

    @Override
    public void onPause()
    {
        // The banner is paused before the activity and resumed after it, mirroring the lifecycle
        // order.
        if (mAdView != null)
            mAdView.pause();

        super.onPause();
    }

    /**
     * Called when this activity is resumed
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Called when this activity is destroyed
     */
    @Override
    public void onDestroy()
    {
        if (mAdView != null)
            mAdView.destroy();

        // Unregistered before super.onDestroy so bus events no longer reach this activity.
        EventBusManager.unregister(this);

        super.onDestroy();
    }

    /**
     * Simple implementation of an {@link Executor} that will propagate {@link Runnable} to Android's UI thread.
     */
    private static class AndroidExecutor implements Executor
    {
        /**
         * Bound to the main looper whatever thread builds it; post only queues the command, so
         * execute returns at once and the command runs later on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        public AndroidExecutor()
        {
        }

        @Override
        public void execute(Runnable command)
        {
            mHandler.post(command);
        }
    }
}
