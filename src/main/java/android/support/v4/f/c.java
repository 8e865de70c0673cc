/*
 * Wraps one opaque effect object behind a strategy that is chosen once, when the class loads. On
 * SDK 14 and later, b forwards every call to d, which works on a platform EdgeEffect. Older
 * versions get a_2, which holds no object and returns fixed answers: draw and pull report false,
 * and the object reports as finished. Each c instance creates its object through the strategy and
 * passes it back on every call.
 */
package android.support.v4.f;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public class c
{
  /**
   * One shared strategy for all instances, fixed by the static block below.
   */
  private static c_2 b;
  /**
   * Object made by the strategy; under a_2 it is null and is never dereferenced.
   */
  private Object a;

  static
  {
    if (Build.VERSION.SDK_INT >= 14)
    {
      b = new b();
    }
    else
    {
      b = new a_2();
    }
  }

  public c(Context paramContext)
  {
    // The object must come from the same strategy that later receives it, because b's calls cast
    // it to EdgeEffect inside d.
    this.a = b.a(paramContext);
  }

  public boolean a(Canvas paramCanvas)
  {
    return b.a(this.a, paramCanvas);
  }

  public void b()
  {
    b.b(this.a);
  }

  public boolean a()
  {
    return b.a(this.a);
  }

  public boolean a(float paramFloat)
  {
    return b.a(this.a, paramFloat);
  }

  public boolean c()
  {
    return b.c(this.a);
  }

  public void a(int paramInt1, int paramInt2)
  {
    b.a(this.a, paramInt1, paramInt2);
  }

  /**
   * Forwards each call unchanged to the static helpers in d.
   */
  static class b
    implements c.c_2
  {
    @Override
    public Object a(Context paramContext)
    {
      return d.a(paramContext);
    }

    @Override
    public boolean a(Object paramObject, Canvas paramCanvas)
    {
      return d.a(paramObject, paramCanvas);
    }

    @Override
    public void b(Object paramObject)
    {
      d.b(paramObject);
    }

    @Override
    public boolean a(Object paramObject)
    {
      return d.a(paramObject);
    }

    @Override
    public boolean a(Object paramObject, float paramFloat)
    {
      return d.a(paramObject, paramFloat);
    }

    @Override
    public boolean c(Object paramObject)
    {
      return d.c(paramObject);
    }

    @Override
    public void a(Object paramObject, int paramInt1, int paramInt2)
    {
      d.a(paramObject, paramInt1, paramInt2);
    }
  }

  /**
   * Fallback with no object: nothing is drawn or sized, and calls that report whether something
   * happened return false.
   */
  static class a_2
    implements c.c_2
  {
    @Override
    public Object a(Context paramContext)
    {
      return null;
    }

    @Override
    public boolean a(Object paramObject, Canvas paramCanvas)
    {
      return false;
    }

    @Override
    public void b(Object paramObject)
    {
    }

    @Override
    public boolean a(Object paramObject)
    {
      // Reports the effect as finished, since there is nothing to animate.
      return true;
    }

    @Override
    public boolean a(Object paramObject, float paramFloat)
    {
      return false;
    }

    @Override
    public boolean c(Object paramObject)
    {
      return false;
    }

    @Override
    public void a(Object paramObject, int paramInt1, int paramInt2)
    {
    }
  }

  /**
   * Contract shared by both strategies; every method except the factory takes the object returned
   * by a(Context).
   */
  static abstract interface c_2
  {
    public abstract Object a(Context paramContext);

    public abstract boolean a(Object paramObject, Canvas paramCanvas);

    public abstract void b(Object paramObject);

    public abstract boolean a(Object paramObject);

    public abstract boolean a(Object paramObject, float paramFloat);

    public abstract boolean c(Object paramObject);

    public abstract void a(Object paramObject, int paramInt1, int paramInt2);
  }
}
