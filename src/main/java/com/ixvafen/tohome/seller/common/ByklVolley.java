/*
 * Lazily creates one Volley RequestQueue bound to the application context and returns it to every
 * caller.
 */
package com.ixvafen.tohome.seller.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley RequestQueue. */
public class ByklVolley {
    private static ByklVolley instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private ByklVolley(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized ByklVolley getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Synchronized, so concurrent first calls build only one queue; a different application
        // context gets a fresh queue, while the same one keeps the existing instance.
        if (instance == null || instance.appContext != app) {
            instance = new ByklVolley(app);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
