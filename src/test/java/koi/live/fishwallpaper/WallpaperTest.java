/*
 * Checks the wallpaper engine against a fake surface holder that counts lockCanvas calls and draws
 * into a 320x470 bitmap: once visible, the GIF's first frame must appear scaled to the screen, a
 * later frame must follow as time passes, and once hidden no more canvases may be locked.
 */
package koi.live.fishwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final int FISH = 0xFFFF6F00;
    private Bitmap screen;
    private int frames;

    @Test
    public void engineDrawsScaledGifFramesWhileVisibleAndStopsWhenHidden() throws Exception {
        WallpaperService service = Robolectric.setupService(GIFWallpaperService35434.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames++;
                return new Canvas(screen);
            }
        });
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        // The first frame's fish at (120, 338) of the 394x676 GIF, scaled to the 320x470 screen.
        assertEquals(FISH, screen.getPixel(97, 235));
        // 120 × 320 / 394 ≈ 97 and 338 × 470 / 676 = 235 give the scaled point; the fish colour at
        // the raw (120, 338) would mean the frame was drawn unscaled.
        assertTrue(screen.getPixel(120, 338) != FISH);
        // Passes only once the fish is at x 223 and gone from x 97, polling for up to 3 s.
        assertTrue("the second frame shows as time passes", Start.run(Duration.ofSeconds(3),
                () -> screen.getPixel(223, 235) == FISH && screen.getPixel(97, 235) != FISH));

        engine.onVisibilityChanged(false);
        // Counts the locks made up to hiding; one more second of looper time must add none.
        int drawn = frames;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(drawn, frames);
    }
}
