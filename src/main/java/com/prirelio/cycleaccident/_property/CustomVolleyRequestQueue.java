/*
 * getInstance keeps a single instance tied to the application context. When that context changes,
 * it stops the old queue and builds a new one. The request engines add their requests to this
 * queue, and screens can load images through its loader.
 */
package com.prirelio.cycleaccident._property;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, built on the application context, and an image loader with a small
 * memory cache. A new application (a new process, or a new test) gets a new queue.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private CustomVolleyRequestQueue(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // Holds at most 20 bitmaps. sizeOf is not overridden, so each entry counts as one
            // whatever its size, and the least recently used entry is dropped first.
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads can't both build a queue. Contexts are compared by identity.
     * Requests still waiting in a stopped queue are not run.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new CustomVolleyRequestQueue(appContext);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
