/*
 * Drives the app through the same objects the platform would: it resolves the launcher activity
 * through the package manager, builds each next activity from the intent the previous one started,
 * and taps promo, share, rate and start in turn. It then builds the wallpaper service named in the
 * picker intent, lets its engine draw into an offscreen bitmap, and feeds RESULT_OK back to the
 * main screen. It prints what happens rather than asserting, so it stops only on an exception. Its
 * run helper is shared by the other tests for polling while looper time passes.
 */
package koi.live.fishwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.PromoServer;

/** The start: the phone's part, from launch to the rating dialog; shots go to target/screens/. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PromoServer.serve(Paths.get("stubs/promo"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry is looked up, not named, so the walk starts from whatever activity
        // the manifest declares.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity splash = Robolectric.buildActivity(activityOf(launcher.activityInfo.name), launch).setup().get();
        System.out.println("launched " + splash.getLocalClassName());
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("back pressed on the splash; finishing: " + splash.isFinishing());
        // A condition that is never true just lets 200 ms pass so the splash settles before its
        // picture.
        run(Duration.ofMillis(200), () -> false);
        shot(splash, null, "splash");
        // Peeking leaves the started intent queued and get then takes it; if none came within 3 s,
        // next is null and the walk stops with an exception on the next line.
        Intent next = run(Duration.ofSeconds(3), () -> shadowOf(splash).peekNextStartedActivity() != null)
                ? shadowOf(splash).getNextStartedActivity() : null;
        System.out.println("splash started " + next);
        Activity main = Robolectric.buildActivity(activityOf(next.getComponent().getClassName()), next).setup().get();
        System.out.println("splash finishing: " + splash.isFinishing());
        run(Duration.ofSeconds(10), () -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Two more seconds after the list arrives give cell images time to load before the
        // picture.
        run(Duration.ofSeconds(2), () -> false);
        GridView grid = main.findViewById(R.id.promo_list);
        System.out.println("promo grid shows " + grid.getCount() + " apps");
        shot(main, null, "main");

        // The click helper reads the intent the tap started, so each tapped view here must start
        // an activity or the walk stops.
        click(main, grid.getChildAt(0), "promo cell");
        Intent chooser = click(main, main.findViewById(R.id.share_url_app), "share");
        System.out.println("  sharing " + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).toUri(0));
        click(main, main.findViewById(R.id.rate_app2), "rate");
        Intent picker = click(main, main.findViewById(R.id.start_button), "start button");
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        System.out.println("  for " + wallpaper.flattenToShortString());

        // The picker's part: create the service named in the intent and show its engine.
        WallpaperService service = Robolectric.buildService(
                Class.forName(wallpaper.getClassName()).asSubclass(WallpaperService.class)).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        DisplayMetrics size = service.getResources().getDisplayMetrics();
        // Each lockCanvas returns a new Canvas over this one display-sized bitmap, so the last
        // frame the engine drew stays in screen for the PNG.
        Bitmap screen = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }
        });
        // Visible for one second, then hidden and destroyed before the bitmap is written.
        engine.onVisibilityChanged(true);
        run(Duration.ofSeconds(1), () -> false);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        write(screen, "wallpaper");

        // Answers the picker as if a wallpaper had been set, which is what brings up the rating
        // dialog.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        run(Duration.ofMillis(200), () -> false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("picker returned RESULT_OK; dialog showing: " + (dialog != null && dialog.isShowing()));
        shot(main, dialog, "dialog");
    }

    private static Class<? extends Activity> activityOf(String name) throws ClassNotFoundException {
        return Class.forName(name).asSubclass(Activity.class);
    }

    private static Intent click(Activity activity, View button, String name) {
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println(name + " opened " + intent.toUri(0));
        return intent;
    }

    /** Runs the main looper as the phone would, 20 ms at a time, until done or the time is up. */
    static boolean run(Duration most, BooleanSupplier done) throws InterruptedException {
        // Each pass also sleeps 20 ms of real time so work on other threads can finish; the
        // condition is checked after each idle, so a 200 ms limit gives 10 checks (waited 0, 20,
        // …, 180) before false is returned.
        for (long waited = 0; waited < most.toMillis(); waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The dialog has its own window, so it is drawn separately over a dimmed copy of the activity
     * and centred: a 1080 px wide root and 900 px wide box shift it by (1080 − 900) / 2 = 90 px.
     */
    private static void shot(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // Creates the folder if needed; a file of the same name is overwritten on each run.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screens/" + name + ".png");
    }
}
