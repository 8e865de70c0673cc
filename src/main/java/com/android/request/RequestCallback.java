package com.android.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Request lifecycle events. MainThreadRequestQueue delivers onScheduled and onFinished on the main
 * thread.
 */
public abstract interface RequestCallback<T>
{
  public abstract void onCanceled(Request<T> paramRequest);

  public abstract void onError(Request<T> paramRequest, VolleyError paramVolleyError);

  public abstract void onFinished(Request<T> paramRequest);

  public abstract void onResponse(Request<T> paramRequest, T paramT);

  public abstract void onScheduled(Request<T> paramRequest);
}
