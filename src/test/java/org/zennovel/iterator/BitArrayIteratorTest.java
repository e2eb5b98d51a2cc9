/*
 * Checks that BitArrayIterator splits a bit array into chunks of a settable step, eight bits by
 * default, with a shorter final chunk, and throws once the bits run out.
 */
package org.zennovel.iterator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.zennovel.structure.BitArray;

public class BitArrayIteratorTest {

	@Test
	void iteratesBitArrayInSteps() {
		BitArray bitArray = new BitArray(new byte[] {0x12, 0x34, 0x05}, 20);
		BitArrayIterator iterator = new BitArrayIterator(bitArray);
		// Clearing the source after construction does not change what the iterator yields.
		bitArray.clear();
		assertEquals("12", iterator.next().getHexString());
		assertEquals("34", iterator.next().getHexString());
		// 20 bits split as 8, 8 and 4, so the last chunk holds only the low nibble 0x5.
		BitArray last = iterator.next();
		assertEquals(4, last.getLength());
		assertEquals("05", last.getHexString());
		assertFalse(iterator.hasNext());
		assertThrows(NoSuchElementException.class, iterator::next);

		BitsIterator nibbles = new BitArrayIterator(new byte[] {0x12});
		nibbles.setStep(4);
		// With step 4 the low nibble of 0x12 comes first, then the high one.
		assertEquals("02", nibbles.next().getHexString());
		assertEquals("01", nibbles.next().getHexString());
		assertFalse(nibbles.hasNext());
		assertThrows(IllegalArgumentException.class, () -> nibbles.setStep(0));
	}
}
