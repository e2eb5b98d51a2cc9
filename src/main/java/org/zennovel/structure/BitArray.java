package org.zennovel.structure;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Base64;

import org.zennovel.CommonToolkit;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A class implements array of bits.
 *
 * The array of bits is a growable array of bits that stores the bits in bytes format. The
 * bits in the array of bits may be accessed and mutated by specific functions.
 *
 * The array of bits keeps a 'length' property, which is the number of valid bits that the array
 * has. Functions such as getContent(int offset, int length) and load(byte[] content, int length)
 * work with a number of bits rather than a number of bytes. Bits beyond the length are not
 * valid and are not included in the results.
 *
 */
public class BitArray implements Cloneable, Serializable {
	private static final long serialVersionUID = 8016946464955467090L;
	private byte[] content;
	private int length;

	/**
	 * Constructs an array of bits with the default boot capacity.
	 */
	public BitArray() {
		// The default capacity is 10 bytes, or 80 bits.
		this.content = new byte[10];
		this.length = 0;
	}

	/**
	 * Constructs an array of bits with specified capacity.
	 *
	 * @param capacity the initial capacity of the array of bits.
	 */
	public BitArray(int capacity) {
		// Here the capacity is counted in bytes, unlike ensureCapacity, which takes bits.
		if (capacity < 0)
			throw new IllegalArgumentException("Capacity cannot be negative.");
		this.content = new byte[capacity];
		this.length = 0;
	}

	/**
	 * Constructs an array of bits containing the initial values of byte array.
	 *
	 * @param content the byte array which contained initial values.
	 */
	public BitArray(byte[] content) {
		// This starts from the default capacity; load grows the array if content needs more room.
		this();
		if (content == null)
			throw new NullPointerException("Invalid content array.");
		this.load(content, 0, content.length * 8);
	}

	/**
	 * Constructs an array of bits containing the initial values of byte array.
	 *
	 * @param content the byte array which contained initial values.
	 * @param length the number of valid bits that the constructed array will have.
	 */
	public BitArray(byte[] content, int length) {
		// A null content, or a length outside the content, is rejected by load.
		this(length + 80);
		this.load(content, 0, length);
	}

	/**
	 * Constructs an array of bits containing the initial values of byte array.
	 *
	 * @param content the byte array which contained initial values.
	 * @param offset the bit offset in the content array.
	 * @param length the number of valid bits that the constructed array will have.
	 */
	public BitArray(byte[] content, int offset, int length) {
		this(length + 80);
		this.load(content, offset, length);
	}

	/**
	 * Constructs an array of bits containing the initial values of string.
	 *
	 * @param content the string which contained initial values.
	 */
	public BitArray(String content) {
		this();
		this.load(content);
	}

	/**
	 * Constructs an array of bits containing the initial values of string.
	 *
	 * @param content the string which contained initial values.
	 * @param charsetName name of a supported charset.
	 * @throws UnsupportedEncodingException if the named charset is not supported.
	 */
	public BitArray(String content, String charsetName) throws UnsupportedEncodingException {
		this();
		this.load(content, charsetName);
	}

	/**
	 * Gets the reference of content array.
	 *
	 * @return the reference of content array.
	 */
	protected byte[] getContentReference() {
		// This returns the live backing array, not a copy. Writes through it change this object
		// directly.
		return this.content;
	}

	/**
	 * Sets length of the array of bits.
	 *
	 * @param length the number of valid bits that the array of bits will have.
	 */
	protected void setLength(int length) {
		// The length may go up to the full capacity in bits. Bits between the old and new length
		// keep whatever the array already held.
		if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (length > this.content.length * 8)
			throw new IndexOutOfBoundsException("Length is bigger than the length of content.");
		else
			this.length = length;
	}

	/**
	 * Tests if the array of bits is empty.
	 *
	 * @return {@code true} if the array of bits is empty; {@code false} otherwise.
	 */
	public boolean isEmpty() {
		return this.length == 0;
	}

	/**
	 * Gets number of bits in the array of bits.
	 *
	 * @return number of bits in the array of bits.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Gets the valid bits as byte array. If the length of valid bits is not a multiple of 8, this method will
	 * pad the bits to the right with zeros to a multiple of 8.
	 *
	 * @return the valid bits as byte array.
	 */
	public byte[] getContent() {
		return this.getContent(0, this.length);
	}

	/**
	 * Gets the specified bits as byte array. If the length of valid bits is not a multiple of 8, this
	 * method will pad the bits to the right with zeros to a multiple of 8.
	 *
	 * @param offset the bit offset in the array of bits.
	 * @param length the number of bits returned.
	 * @return the specified bits as byte array.
	 */
	public byte[] getContent(int offset, int length) {
		if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > this.length)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of content.");
		else if (length == 0)
			return new byte[0];
		else {
			// This rounds up to whole bytes. For example, 13 bits need 2 bytes.
			int lengthInBytes = length / 8;
			if (length % 8 != 0)
				lengthInBytes++;

			// The new array starts zeroed, so any padding bits in the last byte stay 0.
			byte[] bytes = new byte[lengthInBytes];
			CommonToolkit.copyBits(this.content, offset, bytes, 0, length);
			return bytes;
		}
	}

	/**
	 * Creates a new array of bits whose valid bits are specified array of bits.
	 *
	 * @param offset the bit offset in the array of bits.
	 * @param length the number of bits included in the new array.
	 * @return the new array of bits whose valid bits are specified array of bits.
	 */
	public BitArray subArray(int offset, int length) {
		if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > this.length)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of content.");
		else if (length == 0)
			return new BitArray();
		else
			return new BitArray(this.content, offset, length);
	}

	/**
	 * Gets the binary string of the array of bits.
	 *
	 * @return the binary string of the array of bits.
	 */
	public String getBinaryString() {
		// This works on getContent, so a partial last byte is padded with zero bits.
		return CommonToolkit.bytes2BinaryString(this.getContent());
	}

	/**
	 * Gets the hex string of the array of bits.
	 *
	 * @return the hex string of the array of bits.
	 */
	public String getHexString() {
		// This is the same as toString: hex of the padded valid bytes.
		return this.toString();
	}

	/**
	 * Encodes the array of bits into base64 string.
	 *
	 * @return the base64 string which is the result of encoded this array of bits.
	 */
	public String getBase64String() {
		// The encoding covers the padded valid bytes only, not the spare capacity.
		return Base64.getEncoder().encodeToString(this.getContent());
	}

	/**
	 * Encodes the array of bits into base64 url string.
	 *
	 * @return the base64 url string which is the result of encoded this array of bits.
	 */
	public String getBase64UrlString() {
		return Base64.getUrlEncoder().encodeToString(this.getContent());
	}

	/**
	 * Loads the byte array into the array of bits.
	 *
	 * @param content the byte array which contained initial values.
	 */
	public void load(byte[] content) {
		if (content == null)
			throw new NullPointerException("Invalid content array.");
		this.load(content, 0, content.length * 8);
	}

	/**
	 * Loads the byte array into the array of bits.
	 *
	 * @param content the byte array which contained initial values.
	 * @param length the number of valid bits that the array of bits will have.
	 */
	public void load(byte[] content, int length) {
		this.load(content, 0, length);
	}

	/**
	 * Loads the byte array into the array of bits.
	 *
	 * @param content the byte array which contained initial values.
	 * @param offset the bit offset in the content array.
	 * @param length the number of valid bits that the array of bits will have.
	 */
	public void load(byte[] content, int offset, int length) {
		if (content == null)
			throw new NullPointerException("Invalid content array.");
		else if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > content.length * 8)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of content.");
		else if (length == 0)
			this.clear();
		else {
			int lengthInBytes = length / 8;
			if (length % 8 != 0)
				lengthInBytes++;

			// The array is reallocated with 10 bytes of spare room, and it never shrinks here.
			if (this.content.length < lengthInBytes)
				this.content = new byte[lengthInBytes + 10];
			// This zeroes the last partial byte and everything past it. It keeps stale bits beyond
			// the new length out of the array, which matters because equals and hashCode compare
			// the whole content array.
			if (this.content.length > lengthInBytes - 1)
				Arrays.fill(this.content, lengthInBytes - 1, this.content.length, (byte)0);

			CommonToolkit.copyBits(content, offset, this.content, 0, length);
			this.length = length;
		}
	}

	/**
	 * Loads the string into the array of bits.
	 *
	 * @param content the string which contained initial values.
	 */
	public void load(String content) {
		if (content == null)
			throw new NullPointerException("Invalid content string.");
		// The string is encoded as UTF-8, so the length becomes 8 times the encoded byte count. An
		// empty string clears the array.
		byte[] bytes = CommonToolkit.string2BytesWithUTF8(content);
		this.load(bytes, 0, bytes.length * 8);
	}

	/**
	 * Loads the string into the array of bits.
	 *
	 * @param content the string which contained initial values.
	 * @param charsetName name of a supported charset.
	 * @throws UnsupportedEncodingException if the named charset is not supported.
	 */
	public void load(String content, String charsetName) throws UnsupportedEncodingException {
		if (content == null)
			throw new NullPointerException("Invalid content string.");
		else if (charsetName == null)
			throw new NullPointerException("Invalid charset name.");
		else {
			byte[] bytes = content.getBytes(charsetName);
			this.load(bytes, 0, bytes.length * 8);
		}
	}

	/**
	 * Loads the hex string into the array of bits.
	 *
	 * @param hexString the hex string which contained initial values.
	 */
	public void loadHexString(String hexString) {
		if (hexString == null)
			throw new NullPointerException("Invalid hex string.");
		byte[] bytes = CommonToolkit.hexString2Bytes(hexString);
		this.load(bytes, 0, bytes.length * 8);
	}

	/**
	 * Loads the base64 string into the array of bits.
	 *
	 * @param base64String the base64 string which contained initial values.
	 */
	public void loadBase64String(String base64String) {
		if (base64String == null)
			throw new NullPointerException("Invalid string.");
		// The standard decoder throws IllegalArgumentException on input that is not valid base64.
		byte[] bytes = Base64.getDecoder().decode(base64String);
		this.load(bytes, 0, bytes.length * 8);
	}

	/**
	 * Loads the base64 url string into the array of bits.
	 *
	 * @param base64UrlString the base64 url string which contained initial values.
	 */
	public void loadBase64UrlString(String base64UrlString) {
		if (base64UrlString == null)
			throw new NullPointerException("Invalid string.");
		byte[] bytes = Base64.getUrlDecoder().decode(base64UrlString);
		this.load(bytes, 0, bytes.length * 8);
	}

	/**
	 * Increases the capacity of this array of bits, if necessary, to ensure that it can hold at
	 * least the number of bits specified by the minimum capacity argument.
	 *
	 * @param capacity the minimum desired capacity, in bits.
	 */
	public void ensureCapacity(int capacity) {
		if (capacity < 0)
			throw new IllegalArgumentException("Capacity cannot be negative.");
		else {
			// This rounds the capacity in bits up to whole bytes. For example, 81 bits need 11
			// bytes.
			int capacityInBytes = capacity / 8;
			if (capacity % 8 != 0)
				capacityInBytes++;

			// The array only ever grows here; a smaller request leaves it unchanged.
			if (this.content.length < capacityInBytes) {
				int lengthInBytes = this.length / 8;
				if (this.length % 8 != 0)
					lengthInBytes++;

				byte[] bytes = new byte[capacityInBytes];
				// Only the bytes holding valid bits are copied; the rest of the new array starts
				// as zero.
				System.arraycopy(this.content, 0, bytes, 0, lengthInBytes);
				this.content = bytes;
			}
		}
	}

	/**
	 * Attempts to reduce storage used for the array of bits. This method will not reduce
	 * storage used to less than the length of the array of bits.
	 */
	public void trim() {
		int lengthInBytes = this.length / 8;
		if (this.length % 8 != 0)
			lengthInBytes++;

		// This shrinks to ceil(length / 8) bytes. Unused bits inside the last kept byte are left
		// as they are.
		if (lengthInBytes < this.content.length) {
			byte[] bytes = new byte[lengthInBytes];
			System.arraycopy(this.content, 0, bytes, 0, lengthInBytes);
			this.content = bytes;
		}
	}

	/**
	 * Appends a bit at the end of the array of bits.
	 *
	 * @param bit the bit to be appended.
	 */
	public void appendBit(int bit) {
		if (bit != 0 && bit != 1)
			throw new IllegalArgumentException("Bit must be 0 or 1.");

		// The array is full only when every bit of every byte is in use. Growing then adds 80
		// bits, which is 10 bytes.
		if (this.content.length * 8 == this.length)
			this.ensureCapacity(this.length + 80);

		// Bit positions are low-bit first inside each byte: position length % 8 of byte length /
		// 8.
		int shiftBit = 1 << this.length % 8;
		// The slot is cleared explicitly because a bit past the length is not guaranteed to be
		// zero. For example, setLength can shrink the length without clearing anything.
		if (bit == 0)
			this.content[this.length / 8] &= ~shiftBit;
		else
			this.content[this.length / 8] |= shiftBit;

		this.length++;
	}

	/**
	 * Appends a byte at the end of the array of bits.
	 *
	 * @param newByte the byte to be appended.
	 */
	public void appendByte(byte newByte) {
		int lengthInBytes = this.length / 8;
		int lastLength = this.length % 8;

		if (lastLength != 0) {
			// The split write touches lengthInBytes + 1, so one byte past the current one must
			// exist. Growing by 88 bits leaves room for both bytes plus spare.
			if (lengthInBytes + 1 >= this.content.length)
				this.ensureCapacity(this.length + 88);

			// The byte straddles two storage bytes because bits are stored low-bit first (bit i is
			// bit i%8 of byte i/8). For example, with lastLength 3 the current byte keeps its low
			// 3 bits and takes the low 5 bits of newByte shifted up by 3.
			this.content[lengthInBytes] = (byte)(
				(this.content[lengthInBytes] & ((1 << lastLength) - 1)) |
				((newByte & ((1 << (8 - lastLength)) - 1)) << lastLength)
			);
			// The next byte keeps its bits from lastLength upward and takes the top lastLength
			// bits of newByte in its low bits. The & 0xFF stops a negative byte from
			// sign-extending into the shift.
			this.content[lengthInBytes + 1] = (byte)(
				(this.content[lengthInBytes + 1] & ~((1 << lastLength) - 1)) |
				((newByte & 0xFF) >>> (8 - lastLength))
			);
		} else {
			if (lengthInBytes >= this.content.length)
				this.ensureCapacity(this.length + 80);

			this.content[lengthInBytes] = newByte;
		}

		this.length += 8;
	}

	/**
	 * Appends bits at the end of the array of bits.
	 *
	 * @param bits the array of bits to be appended.
	 * @param offset the bit offset in the array of bits.
	 * @param length the number of bits to be appended.
	 */
	public void appendBits(byte[] bits, int offset, int length) {
		if (bits == null)
			throw new NullPointerException("Invalid bits.");
		else if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > bits.length * 8)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of bits.");
		else {
			// Room is needed for length + the new bits. When growing, 80 spare bits are added on
			// top.
			if (this.length + length > this.content.length * 8)
				this.ensureCapacity(this.length + length + 80);

			// The new bits are written right after the current last valid bit.
			CommonToolkit.copyBits(bits, offset, this.content, this.length, length);
			this.length += length;
		}
	}

	/**
	 * Appends bits at the end of the array of bits.
	 *
	 * @param bit the bit to be appended.
	 * @param bitsNumber the number of bits added to the array of bits.
	 */
	public void appendBits(int bit, int bitsNumber) {
		if (bit != 0 && bit != 1)
			throw new IllegalArgumentException("Bit must be 0 or 1.");
		else if (bitsNumber < 0)
			throw new IllegalArgumentException("The number of bits cannot be negative.");
		else {
			if (this.length + bitsNumber > this.content.length * 8)
				this.ensureCapacity(this.length + bitsNumber + 80);

			CommonToolkit.fillBits(this.content, this.length, bitsNumber, bit);
			this.length += bitsNumber;
		}
	}

	/**
	 * Inserts a bit at the specified position in the array of bits. Shifts the bit currently at
	 * that position and any subsequent bits to the right.
	 *
	 * @param index the index at which the specified bit is to be inserted.
	 * @param bit the bit to be inserted.
	 */
	public void insertBit(int index, int bit) {
		// An index must refer to an existing bit, so inserting at the end is not allowed. Use the
		// append methods for that.
		if (index < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (index >= this.length)
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		else if (bit != 0 && bit != 1)
			throw new IllegalArgumentException("Bit must be 0 or 1.");
		else {
			if (this.content.length * 8 == this.length)
				this.ensureCapacity(this.length + 80);

			CommonToolkit.shiftBitsToRight(this.content, index, this.length - index + 1, 1);
			this.length++;

			if (bit == 1)
				this.setBit(index, bit);
		}
	}

	/**
	 * Inserts a byte at the specified position in the array of bits. Shifts the byte currently at
	 * that position and any subsequent bytes to the right.
	 *
	 * @param index the index at which the specified byte is to be inserted.
	 * @param newByte the byte to be inserted.
	 */
	public void insertByte(int index, byte newByte) {
		if (index < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (index >= this.length)
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		else {
			int lengthInBytes = this.length / 8;
			if (this.length % 8 != 0) {
				if (lengthInBytes + 1 >= this.content.length)
					this.ensureCapacity(this.length + 88);
			} else {
				if (lengthInBytes >= this.content.length)
					this.ensureCapacity(this.length + 80);
			}

			// This moves the tail 8 bits to the right so the new byte has a free slot at index.
			CommonToolkit.copyBits(this.content, index, this.content, index + 8, this.length - index);
			// The length has to grow before setByte, because setByte rejects index + 8 > length
			// and the new byte may reach past the old length.
			this.length += 8;

			this.setByte(index, newByte);
		}
	}

	/**
	 * Inserts bits at the specified position in the array of bits.
	 *
	 * @param index the index at which the specified bits are to be inserted.
	 * @param bits the array of bits to be inserted.
	 * @param offset the bit offset in the array of bits.
	 * @param length the number of bits to be inserted.
	 */
	public void insertBits(int index, byte[] bits, int offset, int length) {
		if (index < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (index >= this.length)
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		else if (bits == null)
			throw new NullPointerException("Invalid bits.");
		else if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > bits.length * 8)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of bits.");
		else {
			if (this.length + length > this.content.length * 8)
				this.ensureCapacity(this.length + length + 80);

			// The tail has to move before the new bits are written. Reversing the order would
			// overwrite the bits that still need to move.
			CommonToolkit.copyBits(this.content, index, this.content, index + length, this.length - index);
			CommonToolkit.copyBits(bits, offset, this.content, index, length);
			this.length += length;
		}
	}

	/**
	 * Inserts bits at the specified position in the array of bits.
	 *
	 * @param index the index at which the specified bits are to be inserted.
	 * @param bit the bit to be inserted.
	 * @param bitsNumber the number of bits to be inserted.
	 */
	public void insertBits(int index, int bit, int bitsNumber) {
		if (index < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (index >= this.length)
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		else if (bit != 0 && bit != 1)
			throw new IllegalArgumentException("Bit must be 0 or 1.");
		else if (bitsNumber < 0)
			throw new IllegalArgumentException("The number of bits cannot be negative.");
		else {
			if (this.length + bitsNumber > this.content.length * 8)
				this.ensureCapacity(this.length + bitsNumber + 80);

			// This moves the tail out of the way before the fill, for the same reason as in
			// insertBits.
			CommonToolkit.copyBits(this.content, index, this.content, index + bitsNumber, this.length - index);
			CommonToolkit.fillBits(this.content, index, bitsNumber, bit);
			this.length += bitsNumber;
		}
	}

	/**
	 * Sets the bit at the specified index in the array of bits.
	 *
	 * @param index the index at which the specified bit is to be set.
	 * @param bit the bit to be set.
	 */
	public void setBit(int index, int bit) {
		if (index < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (index >= this.length)
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		else if (bit != 0 && bit != 1)
			throw new IllegalArgumentException("Bit must be 0 or 1.");
		else {
			int indexInBytes = index / 8;
			int shiftBit = 1 << index % 8;

			if (bit == 0)
				this.content[indexInBytes] &= ~shiftBit;
			else
				this.content[indexInBytes] |= shiftBit;
		}
	}

	/**
	 * Sets the byte at the specified index in the array of bits.
	 *
	 * @param index the index at which the specified byte is to be set.
	 * @param newByte the byte to be set.
	 */
	public void setByte(int index, byte newByte) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		} else if (index + 8 > this.length) {
			throw new IndexOutOfBoundsException("Index is bigger than the length of content.");
		} else {
			int indexInBytes = index / 8;
			int lastIndex = index % 8;
			if (lastIndex == 0) {
				this.content[indexInBytes] = newByte;
			} else {
				// This uses the same two-byte split as appendByte. For example, index 11 gives
				// lastIndex 3, so the low 5 bits of newByte land in bits 3..7 of byte 1 and the
				// top 3 bits land in bits 0..2 of byte 2.
				this.content[indexInBytes] = (byte) (
					(this.content[indexInBytes] & ((1 << lastIndex) - 1)) |
					((newByte & ((1 << (8 - lastIndex)) - 1)) << lastIndex)
				);
				this.content[indexInBytes + 1] = (byte) (
					(this.content[indexInBytes + 1] & ~((1 << lastIndex) - 1)) |
					((newByte & 0xFF) >>> (8 - lastIndex))
				);
			}
		}
	}

	/**
	 * Sets the bits at the specified index in the array of bits.
	 *
	 * @param fromIndex the index at which the specified bits are to be set.
	 * @param bits the array of bits to be set.
	 * @param offset the bit offset in the array of bits.
	 * @param length the number of bits to be set.
	 */
	public void setBits(int fromIndex, byte[] bits, int offset, int length) {
		// Both ranges are checked: the source range inside bits, and the target range inside the
		// valid length.
		if (bits == null)
			throw new NullPointerException("Invalid bits.");
		else if (fromIndex < 0)
			throw new IndexOutOfBoundsException("Index cannot be negative.");
		else if (offset < 0)
			throw new IndexOutOfBoundsException("Offset cannot be negative.");
		else if (length < 0)
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		else if (offset + length > bits.length * 8)
			throw new IndexOutOfBoundsException("Offset + length is bigger than the length of bits.");
		else if (fromIndex + length > this.length)
			throw new IndexOutOfBoundsException("Index + length is bigger than the length of content.");
		else
			CommonToolkit.copyBits(bits, offset, this.content, fromIndex, length);
	}

	/**
	 * Replaces the bits in a range of the array of bits with bit.
	 *
	 * @param fromIndex the index from which the specified bits are to be replaced.
	 * @param length the length of range to be replaced.
	 * @param bit the bit to be added into the array of bits.
	 */
	public void fillBits(int fromIndex, int length, int bit) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("From index cannot be negative.");
		} else if (length < 0) {
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		} else if (fromIndex + length > this.length) {
			// Only valid bits can be filled; the range must lie within the current length.
			throw new IndexOutOfBoundsException("From index + length is bigger than the length" +
				" of content.");
		} else {
			CommonToolkit.fillBits(this.content, fromIndex, length, bit);
		}
	}

	/**
	 * Removes the specified number of bits starting at the specified index, shifting any
	 * subsequent bits to the left.
	 *
	 * @param fromIndex the index from where the bits will be removed.
	 * @param length the number of bits will be removed.
	 */
	public void removeBits(int fromIndex, int length) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("From index cannot be negative.");
		} else if (length < 0) {
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		} else if (fromIndex + length > this.length) {
			throw new IndexOutOfBoundsException("From index + length is bigger than the length" +
				" of content.");
		} else {
			// When the removed range is the tail, nothing needs to shift. Those bits are simply
			// zeroed so the storage past the new length stays clear.
			if (fromIndex + length == this.length)
				CommonToolkit.fillBits(this.content, fromIndex, length, 0);
			else
				CommonToolkit.shiftBitsToLeft(this.content, fromIndex, this.length - fromIndex, length);
			this.length -= length;
		}
	}

	/**
	 * Rotates the array of bits.
	 *
	 * @param rotateLength the number of bits to rotate the array of bits. It is similar to the
	 * <i>pivot</i>.
	 */
	public void rotate(int rotateLength) {
		this.rotate(0, this.length, rotateLength);
	}

	/**
	 * Rotates a range of the array of bits.
	 *
	 * @param fromIndex the starting index will be rotated.
	 * @param length the size of range will be rotated.
	 * @param rotateLength the number of bits to rotate the array of bits. It is similar to the
	 * <i>pivot</i>.
	 */
	public void rotate(int fromIndex, int length, int rotateLength) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("From index cannot be negative.");
		} else if (length < 0) {
			throw new IndexOutOfBoundsException("Length cannot be negative.");
		} else if (fromIndex + length > this.length) {
			throw new IndexOutOfBoundsException("From index + length is bigger than the length" +
				" of content.");
		} else {
			// An empty range has nothing to rotate.
			if (length == 0)
				return;

			// This normalizes rotateLength into [0, length). For example, -3 over a range of 8
			// gives -3 % 8 = -3, then -3 + 8 = 5.
			rotateLength %= length;
			if (rotateLength < 0)
				rotateLength += length;

			// A rotation that is a multiple of the range length leaves the bits unchanged.
			if (rotateLength == 0)
				return;

			// This is a scratch buffer for the first rotateLength bits, with room for at least
			// rotateLength bits. For example, 3 bits need 1 byte and 8 bits get 2 bytes.
			byte[] bytes = new byte[(rotateLength / 8) + 1];
			// The rotation is to the left. For a range of 8 with rotateLength 3, bits 0..2 are
			// saved, bits 3..7 move down to 0..4, and the saved bits go to 5..7.
			CommonToolkit.copyBits(this.content, fromIndex, bytes, 0, rotateLength);
			CommonToolkit.copyBits(this.content, fromIndex + rotateLength, this.content, fromIndex,
				length - rotateLength);
			CommonToolkit.copyBits(bytes, 0, this.content, fromIndex + length - rotateLength,
				rotateLength);
		}
	}

	/**
	 * Removes all bits from this array of bits. The array of bits will be empty after this call
	 * returns.
	 */
	public void clear() {
		// This zeroes the whole array so no stale bits remain, but the capacity is kept.
		Arrays.fill(this.content, (byte)0);
		this.length = 0;
	}

	/**
	 * Returns a copy of this array of bits with its own copy of the content array.
	 *
	 * @return a copy of this array of bits.
	 */
	@Override
	public BitArray clone() {
		try {
			BitArray bitArray = (BitArray)super.clone();
			// The content array gets its own copy, so changes to the clone do not reach this
			// object.
			bitArray.content = this.content.clone();
			return bitArray;
		} catch (CloneNotSupportedException e) {
			// This cannot happen, because the class implements Cloneable.
			throw new InternalError(e);
		}
	}

	/**
	 * Indicates whether some other object is "equal to" this one
	 * (compares the length and the content array of the array of bits).
	 *
	 * @param o the reference object with which to compare.
	 * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof BitArray))
			return false;

		BitArray bitArray = (BitArray)o;
		// This compares the whole backing array, including capacity and any bits past length. Two
		// arrays with the same valid bits but different capacity therefore compare unequal.
		return new EqualsBuilder().append(this.length, bitArray.length)
			.append(this.content, bitArray.content).isEquals();
	}

	/**
	 * Returns a hash code value for the array of bits.
	 *
	 * @return a hash code value for the array of bits.
	 */
	@Override
	public int hashCode() {
		// This hashes the same fields that equals compares, so equal objects produce equal hashes.
		return new HashCodeBuilder(17, 37).append(this.content).append(this.length).toHashCode();
	}

	/**
	 * Returns a string representation of the array of bits (hex string).
	 *
	 * @return a string representation of the array of bits (hex string).
	 */
	@Override
	public String toString() {
		return CommonToolkit.bytes2HexString(this.getContent());
	}
}
