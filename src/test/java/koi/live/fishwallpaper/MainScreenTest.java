/*
 * Robolectric tests of MainActivity435. The promo test serves the files under stubs/promo through
 * PromoServer, waits for the progress view to be GONE, then checks the cell count, the third
 * cell's text and image, and the store link its tap opens. The others check the share chooser, the
 * rate button's market link and its web fallback, the live wallpaper picker intent with and
 * without a loaded ad, and that the rating dialog appears only after RESULT_OK.
 */
package koi.live.fishwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String STORE = "details?id=koi.live.fishwallpaper";

    @After
    public void noFill() {
        // The fill flag is static, so without this reset a true value would reach later tests in
        // the same JVM.
        InterstitialAd.fill = false;
    }

    private MainActivity435 open() {
        return Robolectric.buildActivity(MainActivity435.class).setup().get();
    }

    @Test
    public void promoGridShowsEachCompleteAppAndOpensItsLink() throws Exception {
        PromoServer.serve(Paths.get("stubs/promo"));
        MainActivity435 main = open();
        View progress = main.findViewById(R.id.progress);
        // Progress turning GONE is taken as the sign that the promo list has arrived; polled for
        // up to 10 s because Volley does the request on its own threads.
        assertTrue(Start.run(Duration.ofSeconds(10), () -> progress.getVisibility() == View.GONE));
        GridView grid = main.findViewById(R.id.promo_list);
        assertEquals(3, grid.getCount());
        View cell = grid.getChildAt(2);
        assertEquals("Bubble Tank", ((TextView) cell.findViewById(R.id.promo_name)).getText().toString());
        assertEquals("Rising bubbles", ((TextView) cell.findViewById(R.id.promo_description)).getText().toString());
        ImageView image = cell.findViewById(R.id.promo_image);
        assertTrue(Start.run(Duration.ofSeconds(5), () -> image.getDrawable() != null));
        cell.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.bubbles", view.getDataString());
    }

    @Test
    public void shareOffersStoreLinkAsText() {
        MainActivity435 main = open();
        main.findViewById(R.id.share_url_app).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + STORE));
    }

    @Test
    public void rateOpensStoreAppElseStorePage() {
        MainActivity435 main = open();
        main.findViewById(R.id.rate_app2).performClick();
        assertEquals("market://" + STORE, shadowOf(main).getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/" + STORE;
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.rate_app2).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void startOpensWallpaperPickerDirectlyOrAfterTheReadyAd() {
        // The same flow runs with no ad and with a loaded ad; in both cases the tap must end at
        // the picker, so the ad path has to open it after the stub closes the ad.
        for (boolean fill : new boolean[] {false, true}) {
            InterstitialAd.fill = fill;
            MainActivity435 main = open();
            main.findViewById(R.id.start_button).performClick();
            // The picker is started for a result, which the rating test below feeds back through
            // receiveResult.
            Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
            // The picker must preselect this app's own wallpaper service.
            assertEquals(new ComponentName(main, GIFWallpaperService35434.class),
                    picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        }
    }

    @Test
    public void ratingDialogShowsOnlyWhenPickerSucceeds() {
        MainActivity435 main = open();
        main.findViewById(R.id.start_button).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());

        // The same picker intent is answered again, now with RESULT_OK, which must bring up a
        // non-cancelable dialog.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work before reading the intent the positive button started.
        ShadowLooper.idleMainLooper();
        assertEquals("market://" + STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
