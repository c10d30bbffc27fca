package at.privatra.sdk.bluetooth;

/**
 * SequenceUtil is a class for utility operations on the sequence values 1 to 6.
 */
public final class SequenceUtil {
  /**
   * The sequence value array.
   */
  public static final int[] SEQUENCE = {0x1, 0x2, 0x3, 0x4, 0x5, 0x6};

  /**
   * Decrements a specific sequence number by one.
   *
   * @param value the value to decrement, must not be 0
   * @return decremented value
   * @throws NullPointerException if the value is 0
   */
  public static int decrement(int value) {
    // Only 0 is rejected. Negative values are decremented without a check.
    if (value == 0) {
      throw null;
    }
    return value - 1;
  }

  /**
   * Duplicates the sequence with a given length.
   *
   * @param length the length of the returned sequence (length less or equals 6)
   * @return a sequence with a given length
   */
  public static int[] copyPrefix(int length) {
    // A length above 6 makes arraycopy throw ArrayIndexOutOfBoundsException; a negative length
    // throws NegativeArraySizeException. copyPrefix(3) gives {1, 2, 3}.
    int[] sequence = new int[length];
    System.arraycopy(SequenceUtil.SEQUENCE, 0, sequence, 0, length);
    return sequence;
  }
}
