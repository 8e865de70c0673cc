/*
 * Returns a queue that has already been started, so callers can add requests at once. Each call
 * builds and starts a separate queue over the same "volley" cache folder.
 */
package com.android.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds the app's request queue: Volley's disk cache and network behind MainThreadRequestQueue.
 */
public class RequestQueueFactory
{
  public static RequestQueue newRequestQueue(Context context)
  {
    File cacheDir = new File(context.getCacheDir(), "volley");
    RequestQueue queue = new MainThreadRequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
    // start() must run before any request is dispatched. The caller gets a running queue and has
    // to stop it when done.
    queue.start();
    return queue;
  }
}
