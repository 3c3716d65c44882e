/*
 * Keeps the Application instance in a static field set in onCreate and builds one Volley
 * RequestQueue on the application context the first time a request is added. Callers go through
 * getInstance().addToRequestQueue, which tags each request before queuing it.
 */
package sipl.atoexpress.ApplicationClass;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley request queue that every screen adds its requests to.
 */
public class ApplicationClass extends Application {

    private static ApplicationClass mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so it cannot be used before the
        // Application is created.
        mInstance = this;
    }

    public static synchronized ApplicationClass getInstance() {
        return mInstance;
    }

    /**
     * The queue is made when the first request is added.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a caller later cancel every queued request that shares it through the same
        // queue.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
