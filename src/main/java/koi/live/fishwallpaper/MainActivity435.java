/*
 * Main screen of the app: it shows a grid of promoted apps loaded as JSON through Volley, plus
 * share, rate and set-wallpaper buttons. Setting the wallpaper opens the system live-wallpaper
 * chooser preset to GIFWallpaperService35434, either directly or after an interstitial ad is
 * closed; both paths use PICK_WALLPAPER_REQUEST. A RESULT_OK for that request shows a rate dialog.
 * onCreate stores the activity in the static instance, which the wallpaper service reads, and
 * finishes the splash activity. It passes itself to the adapter as the MyListener435, whose
 * promoShown hides the progress bar.
 */
package koi.live.fishwallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import koi.live.fishwallpaper.app435.Controller435;
import koi.live.fishwallpaper.listener435.MyListener435;
import koi.live.fishwallpaper.more_apps345.PromoItem435;
import koi.live.fishwallpaper.more_apps345.PromoListAdapter435;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity435 extends AppCompatActivity implements MyListener435 {

    private Button start_button;
    private GridView promoList;
    private PromoListAdapter435 promoListAdapter;
    /**
     * Raw list shared with the adapter; the Volley response refills it in place rather than
     * replacing it, so the adapter keeps showing the same list object.
     */
    private ArrayList moreArray;
    private ProgressBar progress;
    private ImageButton rate_app2, share_url_app;

    private static final String TAG = MainActivity435.class.getSimpleName();
    private String urlMore = "https://promo.example/more_apps/koii/url";


    private InterstitialAd interAd;
    /**
     * Set in onCreate and read by GIFWallpaperService35434.onCreateEngine.
     */
    static MainActivity435 instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starter_fragment_layout435);
        instance = this;
        // The ad starts loading as soon as the screen is created, which leaves it time to load
        // before the start button is pressed.
        adMob();
        // Finishing the splash here means Back from this screen does not return to it.
        if (SplashActivity234.instance != null) {
            SplashActivity234.instance.finish();
        }

        promoList = findViewById(R.id.promo_list);
        progress = findViewById(R.id.progress);
        share_url_app = findViewById(R.id.share_url_app);
        rate_app2 = findViewById(R.id.rate_app2);
        start_button = findViewById(R.id.start_button);
        moreArray = new ArrayList();
        fetchPromoApps(urlMore);
        // The request is asynchronous, and Volley delivers its response on the main thread after
        // onCreate returns, so the adapter exists by then. The adapter wraps the same moreArray
        // list that the response refills.
        promoListAdapter = new PromoListAdapter435(this, R.layout.app_promo_item435, moreArray, this);
        promoList.setAdapter(promoListAdapter);

        // The shared text ends with a store link built from this app's package name.
        share_url_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = "It's awesome! You have to try it! \n" +
                        "https://play.google.com/store/apps/details?id="+appPackageName;
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When an ad is ready, opening the chooser is deferred to the ad's onAdClosed;
                // otherwise the chooser opens at once with the same intent and request code.
                if (interAd.isLoaded()) {
                    interAd.show();
                }else {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(MainActivity435.this, GIFWallpaperService35434.class));
                    startActivityForResult(intent, PICK_WALLPAPER_REQUEST);
                }
            }
        });
        rate_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme opens the store app; if no app handles it,
                    // ActivityNotFoundException falls back to the https store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

    }


    /**
     * Request code that onActivityResult matches to recognise a return from the wallpaper chooser.
     */
    static final int PICK_WALLPAPER_REQUEST = 1;  // The request code
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any other request code is ignored, and for this one only RESULT_OK shows the dialog.
        switch (reqCode) {
            case PICK_WALLPAPER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // With setCancelable(false), the dialog closes only through its two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
                    builder.setTitle("Rate Us")
                            .setMessage("Wallpaper has been set.")
                            .setCancelable(false)
                            .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                // CANCEL only dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }
                break;
        }
    }




    /**
     * Each array element is expected as {"name": ..., "url": {"image", "description", "play"}}. An
     * element missing any key throws JSONException, is logged and skipped, and the rest are still
     * added. Clearing first keeps a repeated response from doubling the list. On a network or
     * parse failure of the whole request, the error listener changes nothing.
     */
    private void fetchPromoApps(String url) {
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());

                moreArray.clear();

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);

                        PromoItem435 m = new PromoItem435();
                        JSONObject object = obj.getJSONObject("url");
                        m.setImage(object.getString("image"));
                        m.setDescription(object.getString("description"));
                        m.setPlay(object.getString("play"));
                        m.setName(obj.getString("name"));
                        moreArray.add(m);

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }
                // The adapter is notified once after the whole loop rather than once for each
                // item.
                promoListAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request runs on the shared queue held by Controller435.
        Controller435.getInstance().addToRequestQueue(req);
    }
    @Override
    public void promoShown() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Divides by xdpi/160, using the default density; for example, xdpi 320 gives a factor of 2,
     * so 100 px becomes 50.
     */
    private int convertPxToDp(int px) {
        return Math.round(px / ((Resources.getSystem().getDisplayMetrics().xdpi) / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void adMob(){
        interAd = new InterstitialAd(this);
        // Ad unit id comes from the inter2 string resource.
        interAd.setAdUnitId(getResources().getString(R.string.inter2));
        interAd.loadAd(new AdRequest.Builder().build());
        interAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int i) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
                // Closing the interstitial leads on to the same chooser launch as the no-ad branch
                // of the start button.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity435.this, GIFWallpaperService35434.class));
                startActivityForResult(intent, PICK_WALLPAPER_REQUEST);
            }
        });
    }

}
