/*
 * Keeps int keys and their values in the parallel arrays c and d, with e counting the slots in
 * use. Removed values are marked with the shared sentinel a, and the flag b_3 records that such
 * markers may remain. The readers a(int), b() and b(int) call d() first to squeeze them out, so
 * indices seen by callers count only live entries. Cloning copies both arrays, and toString walks
 * the entries in index order.
 */
package android.support.v4.e;

public class g<E>
  implements Cloneable
{
  // Marker stored in place of removed values
  private static final Object a = new Object();
  /**
   * True while sentinel-marked slots may still sit in the arrays; d() and c() reset it.
   */
  private boolean b_3 = false;
  private int[] c;
  private int e;
  private Object[] d;

  public g()
  {
    this(10);
  }

  public g(int paramInt)
  {
    // A zero capacity shares the arrays from b instead of allocating new ones.
    if (paramInt == 0)
    {
      this.c = b.a;
      this.d = b.c;
      this.e = 0;
      return;
    }
    // Otherwise the capacity passed in is replaced by what b.a returns before both arrays are
    // allocated.
    paramInt = b.a(paramInt);
    this.c = new int[paramInt];
    this.d = new Object[paramInt];
    this.e = 0;
  }

  // Compacts the arrays by dropping entries marked as removed
  private void d()
  {
    int i = this.e;
    int j = 0;
    int[] arrayOfInt = this.c;
    Object[] arrayOfObject = this.d;
    // j is the next free slot, so each live entry moves down over the gaps. For example, values
    // [x, marker, y] with e=3 become [x, y, null] with e=2.
    for (int k = 0; k < i; k++)
    {
      Object localObject = arrayOfObject[k];
      if (localObject == a)
        continue;
      if (k != j)
      {
        arrayOfInt[j] = arrayOfInt[k];
        arrayOfObject[j] = localObject;
        // Clearing the old slot stops the array from keeping a reference beyond the new size.
        arrayOfObject[k] = null;
      }
      j++;
    }
    this.b_3 = false;
    this.e = j;
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return a();
  }

  public g<E> a()
  {
    g localCopy = null;
    try
    {
      localCopy = (g)super.clone();
      // super.clone() shares the arrays, so each one is cloned to let the copy and the original
      // change independently; the stored values themselves are still shared.
      localCopy.c = ((int[])this.c.clone());
      localCopy.d = ((Object[])this.d.clone());
      return localCopy;
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
    }
    return localCopy;
  }

  public void c()
  {
    int i = this.e;
    Object[] arrayOfObject = this.d;
    // Only values are nulled so they can be collected; keys need no clearing because e drops to 0.
    for (int j = 0; j < i; j++)
      arrayOfObject[j] = null;
    this.e = 0;
    this.b_3 = false;
  }

  public int a(int paramInt)
  {
    if (this.b_3)
      d();
    return this.c[paramInt];
  }

  public int b()
  {
    if (this.b_3)
      d();
    return this.e;
  }

  public E b(int paramInt)
  {
    if (this.b_3)
      d();
    return (E)this.d[paramInt];
  }

  @Override
  public String toString()
  {
    String str;
    // b() compacts first, so the this.e read below is already the live count.
    if (b() <= 0)
    {
      str = "{}";
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder(28 * this.e);
      localStringBuilder.append('{');
      for (int i = 0; i < this.e; i++)
      {
        if (i > 0)
          localStringBuilder.append(", ");
        localStringBuilder.append(a(i));
        localStringBuilder.append('=');
        Object localObject = b(i);
        // A map stored as its own value prints as a label, because appending it would recurse
        // without end.
        if (localObject != this)
          localStringBuilder.append(localObject);
        else
          localStringBuilder.append("(this Map)");
      }
      localStringBuilder.append('}');
      str = localStringBuilder.toString();
    }
    return str;
  }
}
