package android.support.v4.e;

/**
 * Shared empty arrays and the array-size helper of the sparse array g.
 */
class b
{
  static final int[] a = new int[0];
  static final Object[] c = new Object[0];

  /**
   * Rounds an int array of the given length up to a size that fills a power-of-two byte block,
   * less the array header.
   */
  public static int a(int paramInt)
  {
    // Example: 10 ints need 40 bytes; 64 less 12 is 52, so this returns 13.
    int i = paramInt * 4;
    for (int j = 4; j < 32; j++)
      if (i <= (1 << j) - 12)
        return ((1 << j) - 12) / 4;
    return paramInt;
  }
}
