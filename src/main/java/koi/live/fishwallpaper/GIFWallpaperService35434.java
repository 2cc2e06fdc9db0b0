/*
 * Plays a bundled animated GIF as a live wallpaper. onCreateEngine decodes the koi.gif asset into
 * a Movie and hands it to a GIFWallpaperEngine. The engine repaints through one Runnable that
 * reposts itself on a Handler every frameDuration milliseconds, but only while the visible flag is
 * set. onVisibilityChanged starts and stops that loop, and onDestroy removes any pending callback.
 * The holder saved in onCreate must be set before the first draw.
 */
package koi.live.fishwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class GIFWallpaperService35434 extends WallpaperService {

    static final int PICK_WALLPAPER_REQUEST = 1;  // The request code

    public MainActivity435 mainActivity;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        mainActivity = MainActivity435.instance;
        try {
            InputStream input = getResources().getAssets().open("koi.gif");
            Movie gifMovie = Movie.decodeStream(input);
            input.close();
            return new GIFWallpaperEngine(gifMovie, this, mainActivity);
        } catch (IOException e) { }
        Log.d("GIF", "Could not load asset");
        return null;
    }

    private class GIFWallpaperEngine extends WallpaperService.Engine {

         private boolean visible;
         private Handler handler;
         /**
          * A 20 ms delay between frames gives at most about 50 repaints per second.
          */
         private final int frameDuration = 20;	//milliseconds
         private SurfaceHolder holder;
         private Movie movie;

        private Context context;
        private Activity activity;

        public GIFWallpaperEngine(Movie movie, Context context, Activity activity) {
            this.movie = movie;
            this.handler = new Handler();
            this.context = context;
            this.activity = activity;

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.holder = surfaceHolder;
        }


        /**
         * A single Runnable instance is both posted and removed, so removeCallbacks(drawGIF) can
         * find every pending post of it.
         */
        private Runnable drawGIF = new Runnable() {
            public void run() {
                draw();
            }
        };

        /**
         * When the wallpaper is hidden, nothing is drawn and nothing is reposted, which ends the
         * loop until onVisibilityChanged posts again.
         */
        private void draw() {
            if (visible) {
                Canvas canvas = holder.lockCanvas();
                canvas.save();

                // scale the GIF's 394x676 frame to the screen size
                float sx = (float)Resources.getSystem().getDisplayMetrics().widthPixels/ 394;
                float sy = (float)Resources.getSystem().getDisplayMetrics().heightPixels / 676;

                // The GIF frame is stretched on each axis separately, so its aspect ratio is not
                // kept; a 1080x1920 screen gives sx = 1080/394 ≈ 2.74 and sy = 1920/676 ≈ 2.84.
                canvas.scale(sx, sy);
                movie.draw(canvas, 0f, 0f);

                // Restoring before posting drops the scale so it does not build up across frames.
                canvas.restore();
                holder.unlockCanvasAndPost(canvas);
                // The frame position comes from the wall clock modulo the GIF length, so a slow
                // frame skips ahead instead of slowing the animation; with a 2000 ms duration and
                // a clock ending in 12345, playback jumps to 345 ms.
                movie.setTime((int)(System.currentTimeMillis() % movie.duration()));
                // Removing before reposting keeps at most one pending draw, even when a visibility
                // post and the loop's own post overlap.
                handler.removeCallbacks(drawGIF);
                handler.postDelayed(drawGIF, frameDuration);

            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawGIF);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // post rather than postDelayed, so the first frame appears at once when the
                // wallpaper becomes visible.
                handler.post(drawGIF);
            } else {
                handler.removeCallbacks(drawGIF);
            }
        }

    }
}
