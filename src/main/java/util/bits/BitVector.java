/*
 * Growable sequence of bits packed into int words, filled by appending single bits, multi-bit
 * values or other vectors, and read back bit by bit or as bytes. Bit i sits in word i / 32 at
 * position i & 31, counted from the least significant bit, while copyToBytes fills each byte
 * starting from its most significant bit.
 */
package util.bits;

import java.util.Arrays;

public final class BitVector implements Cloneable {
  private int[] words;
  private int size;

  public BitVector() {
    this.size = 0;
    this.words = new int[1];
  }

  BitVector(int[] words, int size) {
    this.words = words;
    this.size = size;
  }

  private void ensureCapacity(int size) {
    // words.length << 5 is the capacity in bits. One word holds 32 bits, so asking for 33 grows
    // the array to (33 + 31) / 32 = 2 words and copies the old words over.
    if (size > this.words.length << 5) {
      int[] newWords = wordsFor(size);
      System.arraycopy(this.words, 0, newWords, 0, this.words.length);
      this.words = newWords;
    }
  }

  private static int[] wordsFor(int size) {
    int arraySize = (size + 31) / 32;
    return new int[arraySize];
  }

  public void addBit(boolean bitValue) {
    this.ensureCapacity(this.size + 1);
    if (bitValue) {
      this.words[this.size / 32] |= 1 << (this.size & 31);
    }

    ++this.size;
  }

  public void append(BitVector vec) {
    int vecSize = vec.size;
    this.ensureCapacity(this.size + vecSize);

    for (int i = 0; i < vecSize; ++i) {
      this.addBit(vec.getBit(i));
    }

  }

  public void addBits(int value, int numBits) {
    // Bits go in starting from the most significant of the numBits; addBits(5, 3) appends 1, 0, 1.
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }

    this.ensureCapacity(this.size + numBits);

    for (int i = numBits; i > 0; --i) {
      this.addBit((value >> i - 1 & 1) == 1);
    }

  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BitVector)) {
      return false;
    } else {
      BitVector other = (BitVector) obj;
      return this.size == other.size && Arrays.equals(this.words, other.words);
    }
  }

  @Override
  public BitVector clone(){
    // The copy gets its own words array, so changing it leaves this vector as it was.
    return new BitVector(this.words.clone(), this.size);
  }

  @Override
  public int hashCode() {
    return 31 * this.size + Arrays.hashCode(this.words);
  }

  public boolean getBit(int i) {
    return (this.words[i / 32] & 1 << (i & 31)) != 0;
  }

  public int getSize() {
    return this.size;
  }

  public int byteLength() {
    // Rounds up: 9 bits need 2 bytes.
    return (this.size + 7) / 8;
  }

  /**
   * Reads numBytes * 8 bits starting at bit offset. The first bit read becomes the byte's top bit,
   * so the bits 1,0,0,0,0,0,0,1 give 0x81.
   */
  public void copyToBytes(int offset, byte[] array, int dstOffset, int numBytes) {
    for (int i = 0; i < numBytes; ++i) {
      int theByte = 0;

      for (int j = 0; j < 8; ++j) {
        if (this.getBit(offset)) {
          theByte |= 1 << 7 - j;
        }

        ++offset;
      }

      array[dstOffset + i] = (byte) theByte;
    }

  }

  public void xorWith(BitVector other) {
    // Sizes must match; each word is XORed in place.
    if (this.size != other.size) {
      throw new IllegalArgumentException("Sizes don't match");
    } else {
      for (int i = 0; i < this.words.length; ++i) {
        this.words[i] ^= other.words[i];
      }

    }
  }

  @Override
  public String toString() {
    // Puts a space before each group of eight bits and shows set bits as X and clear ones as a
    // dot.
    StringBuilder result = new StringBuilder(this.size + this.size / 8 + 1);

    for (int i = 0; i < this.size; ++i) {
      if ((i & 7) == 0) {
        result.append(' ');
      }

      result.append(this.getBit(i) ? 'X' : '.');
    }

    return result.toString();
  }
}
