package org.zennovel.iterator;

import java.util.Iterator;

import org.zennovel.structure.BitArray;

/**
 * An input stream for certain-bit information.
 * 
 */
public abstract class BitsIterator implements Iterator<BitArray> {
	/**
	 * The total bit size of all the input contents.
	 */
	private long totalSize = 0;

	/**
	 * The current bit index in the input contents.
	 */
	private long currentIndex = 0;

	/**
	 * The step forward of the iterator.
	 */
	private int step = Byte.SIZE;

	/**
	 * Protected constructor for subclasses to call.
	 */
	protected BitsIterator() {

	}

	/**
	 * Sets the total size of the contents. Subclasses calls this method every time
	 * after the contents changed.
	 * 
	 * @param totalSize the specified total size.
	 */
	protected void setTotalSize(long totalSize) {
		if (totalSize < 0) {
			throw new IllegalArgumentException("Total size cannot be negative.");
		}
		// Only the size changes. An index already past a smaller new size is kept, and hasNext
		// then returns false.
		this.totalSize = totalSize;
	}

	/**
	 * Sets the current index of the contents. Avoid using this method.
	 * 
	 * @param currentIndex the specified current index.
	 */
	protected void setCurrentIndex(long currentIndex) {
		if (currentIndex < 0) {
			throw new IllegalArgumentException("Current index cannot be negative.");
		} else if (currentIndex > totalSize) {
			throw new IllegalArgumentException("Current index is bigger than total size.");
		}

		this.currentIndex = currentIndex;
	}

	/**
	 * Updates the current index using the current step. Subclasses calls this
	 * method every time after they take an input from the contents.
	 */
	protected void updateCurrentIndex() {
		currentIndex += step;
		// Clamping to totalSize ends iteration exactly, so hasNext turns false after a short final
		// chunk.
		if (currentIndex > totalSize) {
			currentIndex = totalSize;
		}
	}

	/**
	 * Gets the total size of this stream.
	 * 
	 * @return the total size in bits.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Gets the current index of this stream.
	 * 
	 * @return the current index in bits.
	 */
	public long getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Gets the current step of the stream.
	 * 
	 * @return the current step.
	 */
	public int getStep() {
		// Never returns more bits than are left: with 20 bits and step 8, successive reads give 8,
		// 8, then 4.
		long difference = totalSize - currentIndex;
		if (step <= difference) {
			return step;
		} else {
			// The cast cannot lose bits here, because difference is smaller than step, which is an
			// int.
			return (int) difference;
		}
	}

	/**
	 * Sets the current step of the stream.
	 * 
	 * @param step the specified step.
	 */
	public void setStep(int step) {
		// A zero step would never advance the index, so iteration would never end.
		if (step <= 0) {
			throw new IllegalArgumentException("Step must be positive.");
		} else {
			this.step = step;
		}
	}

	@Override
	public boolean hasNext() {
		return currentIndex < totalSize;
	}
}
