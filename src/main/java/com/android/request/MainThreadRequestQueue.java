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
   * Bound to the main looper, so every delivered callback runs on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public MainThreadRequestQueue(Cache paramCache, Network paramNetwork)
  {
    super(paramCache, paramNetwork);
    addFinishListener();
  }

  private void addFinishListener()
  {
    addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>()
    {
      @Override
      public void onRequestFinished(final Request<Object> paramRequest)
      {
        MainThreadRequestQueue.this.mHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            ((ReflectiveParamsRequest)paramRequest).deliverFinish();
          }
        });
      }
    });
  }

  @Override
  public <T> Request<T> add(final Request<T> paramRequest)
  {
    // Any other type is refused before it is queued.
    if (!(paramRequest instanceof ReflectiveParamsRequest))
      throw new IllegalArgumentException("Only accept request of type " + ReflectiveParamsRequest.class.getName());
    // Posted before super.add, so on the same handler onScheduled always precedes onFinished.
    this.mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        ((ReflectiveParamsRequest)paramRequest).deliverScheduled();
      }
    });
    return super.add(paramRequest);
  }
}
