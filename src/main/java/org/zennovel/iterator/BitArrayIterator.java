package org.zennovel.iterator;

import java.util.NoSuchElementException;

import org.zennovel.structure.BitArray;

/**
 * Walks a bit array in chunks of the current step and returns each chunk as a sub-array.
 */
public class BitArrayIterator extends BitsIterator {
	/**
	 * The iterated bit array.
	 */
	private BitArray bitArray;

	/**
	 * Constructs a bit array iterator. The object of the class does not take a
	 * reference but a clone of the specified bit array to protect it from any
	 * changes.
	 * 
	 * @param bitArray the specified bit array.
	 * @exception NullPointerException if <code>bitArray</code> is
	 *                                 <code>null</code>.
	 */
	public BitArrayIterator(BitArray bitArray) {
		if (bitArray == null) {
			throw new NullPointerException("Invalid bit array.");
		}
		this.bitArray = bitArray.clone();
		super.setTotalSize(this.bitArray.getLength());
	}

	/**
	 * Constructs a bit array iterator with the specified byte array.
	 * 
	 * @param bytes the specified byte array.
	 * @exception NullPointerException if <code>bytes</code> is
	 *                                 <code>null</code>.
	 */
	public BitArrayIterator(byte bytes[]) {
		if (bytes == null) {
			throw new NullPointerException("Invalid byte array.");
		}

		bitArray = new BitArray(bytes);
		// Total size counts bits, eight per byte; 3 bytes give 24.
		super.setTotalSize(bytes.length * Byte.SIZE);
	}

	@Override
	public BitArray next() {
		if (!super.hasNext()) {
			throw new NoSuchElementException("The file reached EOF or closed.");
		}

		// Offset and step must be read before the index advances, since both depend on it. The
		// final chunk can be shorter than the step.
		int offset = (int) super.getCurrentIndex(), step = super.getStep();
		super.updateCurrentIndex();

		return bitArray.subArray(offset, step);
	}

}
