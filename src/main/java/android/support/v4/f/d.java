/*
 * Static helpers that take the untyped object, cast it to EdgeEffect and call the matching
 * platform method. They let callers hold the effect as a plain Object; passing anything else fails
 * with a ClassCastException.
 */
package android.support.v4.f;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class d
{
  public static Object a(Context paramContext)
  {
    return new EdgeEffect(paramContext);
  }

  public static boolean a(Object paramObject, Canvas paramCanvas)
  {
    return ((EdgeEffect)paramObject).draw(paramCanvas);
  }

  public static void b(Object paramObject)
  {
    ((EdgeEffect)paramObject).finish();
  }

  public static boolean a(Object paramObject)
  {
    return ((EdgeEffect)paramObject).isFinished();
  }

  public static boolean a(Object paramObject, float paramFloat)
  {
    ((EdgeEffect)paramObject).onPull(paramFloat);
    // onPull returns nothing, so this always reports true.
    return true;
  }

  public static boolean c(Object paramObject)
  {
    EdgeEffect localEdgeEffect = (EdgeEffect)paramObject;
    localEdgeEffect.onRelease();
    // After release, the result says whether the effect has already ended.
    return localEdgeEffect.isFinished();
  }

  public static void a(Object paramObject, int paramInt1, int paramInt2)
  {
    ((EdgeEffect)paramObject).setSize(paramInt1, paramInt2);
  }
}
