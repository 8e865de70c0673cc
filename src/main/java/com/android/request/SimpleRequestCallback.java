package com.android.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * A RequestCallback whose methods all do nothing, so subclasses can override only the stages they
 * care about.
 */
public class SimpleRequestCallback<T>
  implements RequestCallback<T>
{
  @Override
  public void onCanceled(Request<T> request)
  {
  }

  @Override
  public void onError(Request<T> request, VolleyError error)
  {
  }

  @Override
  public void onFinished(Request<T> request)
  {
  }

  @Override
  public void onResponse(Request<T> request, T response)
  {
  }

  @Override
  public void onScheduled(Request<T> request)
  {
  }
}
