/*
 * Keeps a static reference to the running application, set in onCreate, and creates one Volley
 * request queue on the first addToRequestQueue call, which every later request then shares.
 */
package koi.live.fishwallpaper.app435;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the screens send their requests on.
 */
public class Controller435 extends Application {

    private static Controller435 instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized Controller435 getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }
}
