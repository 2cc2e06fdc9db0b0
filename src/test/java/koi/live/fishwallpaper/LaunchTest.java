/*
 * Robolectric tests of the splash screen with the ad stub's fill flag off and on: the splash must
 * go fullscreen, hand over to MainActivity435 on a fixed delay, load its icon and hide it when an
 * ad shows, and ignore back. The After method resets the static fill flag so a true value set by
 * one test does not carry into the next.
 */
package koi.live.fishwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void noFill() {
        InterstitialAd.fill = false;
    }

    @Test
    public void splashOpensMainScreenWhenItsAdFailsAndMainScreenFinishesIt() throws Exception {
        SplashActivity234 splash = Robolectric.buildActivity(SplashActivity234.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Idling 1499 ms and then 1 ms more pins the hand-off to the 1500 ms mark: nothing is
        // started just before it, the main screen is started right at it.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity435.class.getName(), next.getComponent().getClassName());

        // The splash is expected to be finishing only once the main screen has been built from the
        // intent it started.
        Robolectric.buildActivity(MainActivity435.class, next).setup();
        assertTrue(splash.isFinishing());
        ImageView icon = splash.findViewById(R.id.screen_icon);
        // The icon is filled asynchronously, so this polls with Start.run for up to 5 s instead of
        // asserting at once.
        assertTrue("Glide loads the icon", Start.run(Duration.ofSeconds(5), () -> icon.getDrawable() != null));
    }

    @Test
    public void filledAdShowsAfterDelayAndItsCloseOpensMainScreen() {
        InterstitialAd.fill = true;
        SplashActivity234 splash = Robolectric.buildActivity(SplashActivity234.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The stub's show opens and closes the ad in one call, so both the hidden icon and the
        // started main screen are already visible after the same 1500 ms idle.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.screen_icon).getVisibility());
        assertEquals(MainActivity435.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnSplashIsIgnored() {
        SplashActivity234 splash = Robolectric.buildActivity(SplashActivity234.class).setup().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
