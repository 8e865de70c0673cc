/*
 * A Volley queue that accepts only ReflectiveParamsRequest instances. It tells each request about
 * scheduling and finishing by posting to a Handler bound to the main looper, so those callbacks
 * run on the main thread whichever thread adds or finishes the request.
 */
package com.android.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class MainThreadRequestQueue extends RequestQueue
{
  /**
   * Bound to the main looper, so posted runnables run on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public MainThreadRequestQueue(Cache cache, Network network)
  {
    super(cache, network);
    // Registered once per queue, at construction, so every request that finishes is handed back to
    // its callback.
    addFinishListener();
  }

  private void addFinishListener()
  {
    addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>()
    {
      @Override
      public void onRequestFinished(final Request<Object> request)
      {
        // The cast holds because add rejects every other request type.
        MainThreadRequestQueue.this.mHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            ((ReflectiveParamsRequest)request).deliverFinish();
          }
        });
      }
    });
  }

  @Override
  public <T> Request<T> add(final Request<T> request)
  {
    // Rejecting other types first means the casts in both posted runnables cannot fail for
    // requests added here.
    if (!(request instanceof ReflectiveParamsRequest))
      throw new IllegalArgumentException("Only accept request of type " + ReflectiveParamsRequest.class.getName());
    // The notice is posted before super.add, but it runs later on the main thread, so it may
    // arrive after work on the request has begun.
    this.mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        ((ReflectiveParamsRequest)request).deliverScheduled();
      }
    });
    return super.add(request);
  }
}
