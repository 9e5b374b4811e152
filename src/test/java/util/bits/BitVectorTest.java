/*
 * Checks that BitVector packs bit groups appended across word boundaries into bytes, most
 * significant bit first.
 */
package util.bits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitVectorTest {
    @Test
    public void bitsAppendedAcrossWordsPackIntoBytesMostSignificantFirst() {
        BitVector bits = new BitVector();
        bits.addBits(0b101, 3);
        bits.addBits(0xDEADBEEF, 32);
        BitVector tail = new BitVector();
        tail.addBits(0b11111, 5);
        bits.append(tail);

        // 3 + 32 + 5 bits make 40, exactly 5 bytes, so byteLength sizes the array to 5.
        byte[] bytes = new byte[bits.byteLength()];
        bits.copyToBytes(0, bytes, 0, bytes.length);
        assertEquals(40, bits.getSize());
        // 101 + DEADBEEF + 11111 = 1011 1011 1101 0101 1011 0111 1101 1101 1111 1111
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xD5, (byte) 0xB7, (byte) 0xDD, (byte) 0xFF}, bytes);
    }
}
