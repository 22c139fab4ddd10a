/*
 * Keeps one RequestQueue and one initialised image loader for the whole process, each created the
 * first time it is asked for. getInstance is synchronized and stores the application context, so
 * the singleton does not keep an activity alive.
 */
package com.talrono.library.core.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One request queue and one image loader for the whole application.
 */
public class MyVolley {

    private static MyVolley mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private MyVolley(Context context) {
        mContext = context;
    }// Constructor


    public static synchronized MyVolley getInstance(Context context) {
        if (mInstance == null) {
            // The first caller's context only decides which application context is kept. Contexts
            // passed on later calls are ignored.
            mInstance = new MyVolley(context.getApplicationContext());
        }
        return mInstance;
    }// getInstance


    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is created on first use. Volley.newRequestQueue also starts its dispatcher
            // threads.
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }// getRequestQueue


    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }// addToRequestQueue


    public ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is the library's own singleton, so it is initialised only once, with its
        // default configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        return imageLoader;
    }// getImageLoader

} // MyVolley
