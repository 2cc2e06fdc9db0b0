/*
 * Full-screen splash that shows the app icon, initialises the Mobile Ads SDK and loads an
 * interstitial. When the ad loads, the icon is hidden and the ad is shown 1.5 s later; closing it
 * opens MainActivity435. If loading fails, MainActivity435 opens after 1.5 s with no ad. The
 * static instance lets MainActivity435 finish this activity. Back is ignored, so the screen is
 * left only through those paths.
 */
package koi.live.fishwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity234 extends AppCompatActivity {

    private ProgressBar progressBar;
    private ImageView imageView;
    private InterstitialAd interAd;
    private ProgressBar proBar;

    /**
     * Application id passed to MobileAds.initialize in InitAdsTask.
     */
    private String appId = "ca-app-pub-0000000000000000~0000000000";
    public static Activity instance;
    private static int SPLASH_TIME_OUT ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash435);
        // AsyncTask.execute runs onPreExecute on this thread before returning, so the SDK is
        // initialised before adMob requests an ad on the next line.
        new InitAdsTask().execute();
        adMob();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        imageView = findViewById(R.id.screen_icon);
        Glide.with(this)
                .load(R.drawable.koii324)
                .into(imageView);
        // MainActivity435.onCreate reads this to finish the splash.
        instance = this;
    }

    // initializes the ads SDK before the task starts
    private class InitAdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected void onPreExecute() {

            // Initialisation happens here on the main thread; doInBackground does no work.
            MobileAds.initialize(SplashActivity234.this,appId);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private void adMob(){
        interAd = new InterstitialAd(this);
        interAd.setAdUnitId(getResources().getString(R.string.inter1));
        interAd.loadAd(new AdRequest.Builder().build());
        interAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The null check skips showing when onAdFailedToLoad or onAdLeftApplication has
                // already cleared the field.
                if (interAd != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The icon is hidden so it does not show behind the ad.
                            imageView.setVisibility(View.INVISIBLE);
                            interAd.show();
                        }
                    }, 1500);
                }
            }
            @Override
            public void onAdFailedToLoad(int i) {

                // Clearing the field marks the ad as unusable for the null check in onAdLoaded.
                interAd = null;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent= new Intent(SplashActivity234.this, MainActivity435.class);
                        // NO_ANIMATION together with overridePendingTransition(0,0) removes the
                        // transition between splash and main screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent,0);
                        overridePendingTransition(0,0);

                    }
                }, 1500);

            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLeftApplication() {

                // After the user leaves the app through the ad, the field is cleared like a failed
                // load.
                interAd = null;

            }
            @Override
            public void onAdClosed() {
                // Closing the ad is the normal route from splash to main screen.
                Intent intent= new Intent(SplashActivity234.this, MainActivity435.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent,0);
                overridePendingTransition(0,0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1500);

            }
        });
    }
    @Override
    public void onBackPressed() {

    }
}
