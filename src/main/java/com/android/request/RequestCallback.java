package com.android.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Receives the stages of a request's life: scheduling, response or error, cancellation, and
 * finishing.
 */
public abstract interface RequestCallback<T>
{
  public abstract void onCanceled(Request<T> request);

  public abstract void onError(Request<T> request, VolleyError error);

  public abstract void onFinished(Request<T> request);

  public abstract void onResponse(Request<T> request, T response);

  public abstract void onScheduled(Request<T> request);
}
