/*
 * Checks BitArray editing, encoding and copying with traced byte values; bit 0 is the lowest bit
 * of the first byte.
 */
package org.zennovel.structure;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class BitArrayTest {

	@Test
	void buildsEncodesAndEditsBits() throws Exception {
		BitArray bits = new BitArray();
		bits.loadHexString("A5");
		assertEquals("10100101", bits.getBinaryString());
		bits.appendByte((byte) 0x3C);
		// Appends eight ones, the byte 0xFF.
		bits.appendBits(1, 8);
		assertEquals("A53CFF", bits.getHexString());
		// Inserting at bit 8 pushes the later bytes up by one byte.
		bits.insertByte(8, (byte) 0x00);
		assertEquals("A5003CFF", bits.toString());
		bits.removeBits(8, 8);
		bits.setBit(0, 0);
		// Removing that byte leaves A53CFF, clearing bit 0 turns A5 into A4, and rotating by 8
		// moves the first byte to the end.
		bits.rotate(8);
		assertEquals("3CFFA4", bits.getHexString());
		// The low four bits of 0x0F set bits 0..3, turning 3C into 3F; the fill then zeroes the
		// last byte.
		bits.setBits(0, new byte[] {0x0F}, 0, 4);
		bits.fillBits(16, 8, 0);
		assertEquals("3FFF00", bits.getHexString());
		// Bits 4..11 take the high nibble 3 of byte 0 as their low nibble and the low nibble F of
		// byte 1 as their high one.
		assertEquals("F3", bits.subArray(4, 8).getHexString());
		assertArrayEquals(new byte[] {(byte) 0xFF}, bits.getContent(8, 8));

		BitArray copy = bits.clone();
		assertEquals(bits, copy);
		assertEquals(bits.hashCode(), copy.hashCode());
		copy.setBit(0, 0);
		assertNotEquals(bits, copy);
		copy.trim();
		copy.ensureCapacity(1000);
		// Trim and ensureCapacity leave the content as it was; only bit 0 differs, 3F becoming 3E.
		assertEquals("3EFF00", copy.getHexString());

		// The bytes 3F FF 00 encode as "P/8A"; the URL-safe alphabet writes "/" as "_".
		assertEquals("P/8A", bits.getBase64String());
		assertEquals("P_8A", bits.getBase64UrlString());
		copy.loadBase64String("P/8A");
		assertEquals("3FFF00", copy.getHexString());
		copy.loadBase64UrlString("P_8A");
		assertEquals("3FFF00", copy.getHexString());

		// A length of 3 keeps only the lowest three bits of 0xFF.
		assertEquals("00000111", new BitArray(new byte[] {(byte) 0xFF}, 3).getBinaryString());
		assertEquals("00680069", new BitArray("hi", "UTF-16BE").getHexString());
		bits.load("hé");
		// "hé" loads as three bytes, as in UTF-8.
		assertEquals(24, bits.getLength());
		bits.clear();
		assertTrue(bits.isEmpty());
		assertThrows(IndexOutOfBoundsException.class, () -> bits.setBit(0, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> bits.subArray(0, 1));
	}

	@Test
	void editsInsideOneByteKeepTheOtherBits() {
		BitArray bits = new BitArray(new byte[] {0x01}, 2);
		// Inserting a zero at bit 1 of the two-bit value 01 keeps bit 0, giving three bits still
		// equal to 0x01.
		bits.insertBit(1, 0);
		assertEquals(3, bits.getLength());
		assertEquals("01", bits.getHexString());

		BitArray rotated = new BitArray(new byte[] {0x01, 0x00}, 10);
		// Bit 0 lies before the rotated range, which starts at bit 1, so it survives.
		rotated.rotate(1, 9, 8);
		assertEquals("0100", rotated.getHexString());
	}
}
