package com.android.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Every callback is empty, so a subclass overrides only the events it needs.
 */
public class SimpleRequestCallback<T>
  implements RequestCallback<T>
{
  @Override
  public void onCanceled(Request<T> paramRequest)
  {
  }

  @Override
  public void onError(Request<T> paramRequest, VolleyError paramVolleyError)
  {
  }

  @Override
  public void onFinished(Request<T> paramRequest)
  {
  }

  @Override
  public void onResponse(Request<T> paramRequest, T paramT)
  {
  }

  @Override
  public void onScheduled(Request<T> paramRequest)
  {
  }
}
