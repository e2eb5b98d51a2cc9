/*
 * Static helpers over byte arrays, strings and reflection. Bit ranges in a byte array use index i
 * for mask 1 << (i % 8) of byte i / 8; the public fill, shift and copy methods check their
 * arguments and then call fillBitsNoCheck and copyBitsNoCheck, and each shift is a copy within the
 * same array followed by a zero fill. Conversion methods turn bytes into UTF-8 text, binary or hex
 * strings and back, and render arrays and maps as CSV text. The reflection helpers collect fields
 * and methods up the superclass chain and build copies through clone; the deeper copies walk pairs
 * of original and copy from an explicit stack, and deepCopyWithClone finds fields through
 * getAllFields.
 */
package org.zennovel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zennovel.structure.Pair;
import org.zennovel.structure.Stack;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Holds only static members; the private constructor at the end blocks instances.
 */
public final class CommonToolkit {

    /**
     * These four values are read from system properties once, when the class is initialized, so
     * later changes to those properties are not seen here.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String USER_HOME = System.getProperty("user.home");
    public static final String USER_DIRECTORY = System.getProperty("user.dir");
    public static final String DEFAULT_ENCODING = System.getProperty("file.encoding");

    /**
     * Indexed by a nibble value from 0 to 15 to get its upper-case hex digit, as bytes2HexString
     * does.
     */
    public static final String HEX_CHARACTERS = "0123456789ABCDEF";

    /**
     * Bitwise union of the static and final modifier flags.
     */
    public static final int MODIFIERS_STATIC_FINAL = Modifier.STATIC | Modifier.FINAL;
    /**
     * The copy methods test class and field modifiers against this union, leaving anything static,
     * final or an interface shared instead of cloned.
     */
    public static final int MODIFIERS_STATIC_FINAL_INTERFACE =
            Modifier.STATIC | Modifier.FINAL | Modifier.INTERFACE;


    /**
     * Sets bits to 1 or clears them to 0 over length bits starting at bit offset, using the same
     * bit numbering as the rest of the class. The range splits into a partial head byte, whole
     * middle bytes and a partial tail byte. The caller must already have checked bounds and that
     * bit is 0 or 1. Example: offset 3 and length 15 give end 18; the head is bits 3 to 7 of byte
     * 0, byte 1 is filled whole, and the tail is bits 0 and 1 of byte 2, so 5 + 8 + 2 = 15 bits.
     */
    private static void fillBitsNoCheck(byte[] bits, int offset, int length, int bit) {
        if (length == 0) {
            return;
        }
        /*
         * length is not zero, so need operate bits.
         */
        int end = offset + length;
        // beginBaseline becomes the first byte that lies wholly inside the range. A nonzero
        // rOffset means byte offset / 8 is only partly covered, so the count starts at the next
        // byte.
        int beginBaseline = offset / 8;
        int rOffset = offset % 8;
        if (rOffset != 0) {
            beginBaseline++;
        }
        // endBaseline is one past the last whole byte. When rEnd is nonzero it is also the byte
        // that holds the tail.
        int endBaseline = end / 8;
        int rEnd = end % 8;
        // A range inside one byte has no whole byte and its head and tail are the same byte, so
        // only bits rOffset..rEnd - 1 are written.
        if (beginBaseline > endBaseline) {
            // Example: offset 2 and length 3 give end 5, beginBaseline 1 and endBaseline 0, so the
            // mask is 32 - 4 = 28, which is bits 2 to 4.
            int mask = (1 << rEnd) - (1 << rOffset);
            bits[endBaseline] = (byte) (bit == 0 ? bits[endBaseline] & ~mask : bits[endBaseline] | mask);
            return;
        }

        if (bit == 0) {
            /*
             * Clear the baseline bits.
             */
            if (beginBaseline < endBaseline) {
                // This is a half-open range of whole bytes. It is empty when the range has no
                // whole byte, as with offset 2 and length 6, where only the head byte is touched.
                Arrays.fill(bits, beginBaseline, endBaseline, (byte)0);
            }
            /*
             * Deal with the rest bits.
             */
            if (rOffset != 0) {
                // 0-based index.
                bits[beginBaseline - 1] &= (1 << rOffset) - 1;
            }
            // The tail clears bits 0 to rEnd - 1 of byte endBaseline, the part of that byte inside
            // the range, and keeps its bits rEnd and above.
            if (rEnd != 0) {
                bits[endBaseline] &= ~((1 << rEnd) - 1);
            }
        } else {
            /*
             * Set the baseline bits.
             */
            if (beginBaseline < endBaseline) {
                // (byte) 255 has all eight bits set.
                Arrays.fill(bits, beginBaseline, endBaseline, (byte)255);
            }
            /*
             * Deal with the rest bits.
             */
            if (rOffset != 0) {
                // 0-based index.
                bits[beginBaseline - 1] |= ~((1 << rOffset) - 1);
            }
            // The tail sets bits 0 to rEnd - 1 of byte endBaseline and leaves the higher bits as
            // they were.
            if (rEnd != 0) {
                bits[endBaseline] |= (1 << rEnd) - 1;
            }
        }
    }

    /*
     * Do not copy if source equals destination and the sourceOffset equals the destinationOffset.
     */
    private static void copyBitsNoCheck(byte[] source, int sourceOffset,
            byte[] destination, int destinationOffset, int length) {
        // Copies length bits from source to destination and leaves every destination bit outside
        // the range unchanged; no bounds are checked. When both offsets have the same remainder
        // mod 8, whole bytes move with System.arraycopy and only the two partial end bytes are
        // masked. Otherwise each destination byte is rebuilt from shifted pieces of two source
        // bytes. source and destination may be one array with overlapping ranges. A zero length,
        // or the same array at the same offset, leaves nothing to change.
        if (length == 0 || (source == destination && sourceOffset == destinationOffset)) {
            return;
        }
        /*
         * Operate the baseline bits first, and then the rest bits.
         */
        int srcEnd = sourceOffset + length;
        int destEnd = destinationOffset + length;

        int rSrcOffset = sourceOffset % 8;
        int rDestOffset = destinationOffset % 8;
        // rLength is the count of bits left over after the whole 8-bit groups that the unaligned
        // loops copy.
        int rLength = length % 8;

        if (rSrcOffset == rDestOffset) {
            /*
             * Whether source equals destination, and whether source offset is smaller than destination offset,
             * are not important.
             */
            int srcBeginBaseline = sourceOffset / 8;
            int destBeginBaseline = destinationOffset / 8;
            int srcEndBaseline = srcEnd / 8;
            int destEndBaseline = destEnd / 8;
            int rEnd = srcEnd % 8;
            int headRange = 0;
            int tailRange = 0;
            byte head = 0;
            byte tail = 0;

            // headRange is an int, so its complement also sets bits above 7; those bits drop out
            // in the byte casts and in the byte-sized and operations.
            if (rSrcOffset != 0) {
                // 0-based index.
                headRange = ~((1 << rSrcOffset) - 1);
                // The head, and further down the tail, are read from source before
                // System.arraycopy runs. When both ranges are in the same array and overlap, that
                // copy can overwrite those source bytes.
                head = (byte)(source[srcBeginBaseline] & headRange);
                // Both baselines move past the partial head byte; because the remainders are
                // equal, the destination head byte is partial too.
                srcBeginBaseline++;
                destBeginBaseline++;
            }
            // A range inside one byte is all head: its end trims the head, and no tail is left.
            if (srcEndBaseline < srcBeginBaseline) {
                // Example: offset 2 and length 3 give rEnd 5, so headRange, which covered bit 2
                // and up, is trimmed to bits 2 to 4.
                headRange &= (1 << rEnd) - 1;
                head &= headRange;
                rEnd = 0;
            }
            if (rEnd != 0) {
                tailRange = (1 << rEnd) - 1;
                tail = (byte)(source[srcEndBaseline] & tailRange);
            }
            if (srcEndBaseline - srcBeginBaseline > 0) {
                // System.arraycopy behaves as if it copied through a temporary array when the
                // ranges overlap, so the direction of travel does not matter for the whole bytes.
                System.arraycopy(source, srcBeginBaseline, destination, destBeginBaseline,
                        srcEndBaseline - srcBeginBaseline);
            }
            if (rSrcOffset != 0) {
                // Steps back to the partial head byte that was skipped before the copy. The and
                // keeps the destination bits below the range, and the or adds the saved head.
                destBeginBaseline--;
                destination[destBeginBaseline] &= ~headRange;
                destination[destBeginBaseline] |= head;
            }
            if (rEnd != 0) {
                // destEndBaseline ends with the same remainder rEnd, because both offsets share
                // their remainder.
                destination[destEndBaseline] &= ~tailRange;
                destination[destEndBaseline] |= tail;
            }
        } else {
            // This branch runs only when the remainders differ. The same array with sourceOffset
            // below destinationOffset is the overlapping case in which the range moves to higher
            // indices. It is walked from the high end so that each source byte is read before it
            // is overwritten; every other case is walked from the low end.
            boolean isLowToHigh = source != destination || sourceOffset > destinationOffset;

            if (!isLowToHigh) {
                /*
                 * From high to low.
                 */
                rSrcOffset = (rSrcOffset + rLength) % 8;
                rDestOffset = (rDestOffset + rLength) % 8;
            }

            /*
             * When rSrcOffset > rDestOffset:
             * Divide source byte into 3 parts: low, middle and high.
             * The middle byte is the the whole byte after shifting.
             * So is the destination byte.
             * The low and high byte can be the same byte.
             * And there is at least one non-middle byte between the low and high byte.
             * (If rSrcOffset - rDestOffset is 1, then length big enough can make there is at least one
             * non-middle byte between the low and high byte, else there is middle byte.)
             *
             * rSrcOffset < rDestOffset is opposition as above.
             *
             * destByte = destByte & destRangeMask | srcByte & srcRangeMask
             */
            int srcRLow, destRLow;
            int srcRMiddle, destRMiddle;
            int srcRHigh, destRHigh;

            int dRNotMiddle, dRMiddle;

            // With the higher source remainder, every piece moves down by dRNotMiddle bits.
            // Example: rSrcOffset 5 and rDestOffset 2 give dRNotMiddle 3. srcRLow, bits 5 to 7,
            // lands in destination bits 2 to 4. srcRMiddle, bits 0 to 2 of the next source byte,
            // lands in bits 5 to 7. srcRHigh, bits 3 and 4 of that same source byte, lands in bits
            // 0 and 1 of the next destination byte. That is 3 + 3 + 2 = 8 bits per group.
            if (rSrcOffset > rDestOffset) {
                dRNotMiddle = rSrcOffset - rDestOffset;
                dRMiddle = 8 - dRNotMiddle;

                srcRLow = ~((1 << rSrcOffset) - 1) & 0xff;
                destRLow = srcRLow >>> dRNotMiddle;

                srcRMiddle = (1 << dRNotMiddle) - 1;
                destRMiddle = srcRMiddle << dRMiddle;

                destRHigh = (1 << rDestOffset) - 1;
                srcRHigh = destRHigh << dRNotMiddle;
            } else {
                // In the mirror case the destination remainder is higher, so pieces move up by
                // dRNotMiddle bits. The low piece fills destination bits rDestOffset to 7. The
                // middle piece, the top dRNotMiddle bits of the same source byte, goes to bits 0
                // and up of the next destination byte. The high piece is the bits below rSrcOffset
                // of the next source byte.
                dRNotMiddle = rDestOffset - rSrcOffset;
                dRMiddle = 8 - dRNotMiddle;

                destRLow = ~((1 << rDestOffset) - 1) & 0xff;
                srcRLow = destRLow >>> dRNotMiddle;

                destRMiddle = (1 << dRNotMiddle) - 1;
                srcRMiddle = destRMiddle << dRMiddle;

                srcRHigh = (1 << rSrcOffset) - 1;
                destRHigh = srcRHigh << dRNotMiddle;
            }
            // From here the destination masks are keep-masks: each write first clears its target
            // bits with an and, then ors in the shifted source piece.
            destRLow = ~destRLow & 0xff;
            destRMiddle = ~destRMiddle & 0xff;
            destRHigh = ~destRHigh & 0xff;

            /*
             * Start operating bits.
             * If low != high, there is rest complete bytes in the range, except the (high) byte first in the range
             * when high is below low.
             * Process of complete bytes: srcByte -> destByte's high part, srcByte + 1 -> destByte's low part,
             * and srcByte + 1's high part -> destByte + 1's low part.
             * srcByte and so forth is in range, and destByte is below srcByte, and dest range is above src range.
             */
            int iSrc, iDest;
            int dIndex;

            // Walking from the low end starts at the bytes holding the first bits and steps by +1.
            if (isLowToHigh) {
                iSrc = sourceOffset / 8;
                iDest = destinationOffset / 8;
                dIndex = 1;
            } else {
                // Walking from the high end starts at the bytes holding the last bits, stepping
                // back one byte when an end falls exactly on a byte boundary.
                iSrc = srcEnd / 8;
                iDest = destEnd / 8;
                if (srcEnd % 8 == 0) {
                    iSrc -= 1;
                }
                if (destEnd % 8 == 0) {
                    iDest -= 1;
                }
                // srcRHigh is zero exactly when the remainder that sizes the high piece is 0. The
                // loops then skip the high step but still move that index before its first write,
                // so the index is moved back up one to make up for it.
                if (srcRHigh == 0) {
                    if (rSrcOffset > rDestOffset) {
                        iDest += 1;
                    } else {
                        iSrc += 1;
                    }
                }
                dIndex = -1;
            }

            byte tempByte;
            int n;
            if (rSrcOffset > rDestOffset) {
                if (isLowToHigh) {
                    n = length / 8;
                    // Each pass moves one 8-bit group: the low piece, then the next source byte's
                    // middle piece, then its high piece into the next destination byte. At the end
                    // of a pass iSrc and iDest are on the bytes where the next group's low piece
                    // goes.
                    for (int i = 0; i < n; i++) {
                        tempByte = (byte) ((source[iSrc] & srcRLow) >> dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;

                        iSrc += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                        destination[iDest] &= destRMiddle;
                        destination[iDest] |= tempByte;

                        iDest += dIndex;
                        // Skipped when rDestOffset is 0, because the low and middle pieces already
                        // make up eight bits.
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) >> dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }
                    }
                } else {
                    n = length / 8;
                    // The same three pieces in reverse order, moving from the high end toward
                    // lower indices.
                    for (int i = 0; i < n; i++) {
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) >> dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }

                        iDest += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                        destination[iDest] &= destRMiddle;
                        destination[iDest] |= tempByte;

                        iSrc += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRLow) >> dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;
                    }
                }
            } else {
                if (isLowToHigh) {
                    n = length / 8;
                    // Here the low and middle pieces both come from one source byte and are split
                    // across two destination bytes; the high piece comes from the next source
                    // byte.
                    for (int i = 0; i < n; i++) {
                        tempByte = (byte) ((source[iSrc] & srcRLow) << dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;

                        iDest += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                        destination[iDest] &= destRMiddle;
                        destination[iDest] |= tempByte;

                        iSrc += dIndex;
                        // Skipped when rSrcOffset is 0, because the low and middle pieces then use
                        // all eight source bits.
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) << dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }
                    }
                } else {
                    n = length / 8;
                    // The mirror pieces in reverse order, walking toward lower indices.
                    for (int i = 0; i < n; i++) {
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) << dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }

                        iSrc += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                        destination[iDest] &= destRMiddle;
                        destination[iDest] |= tempByte;

                        iDest += dIndex;
                        tempByte = (byte) ((source[iSrc] & srcRLow) << dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte; // source = l | m | h; dest = l | m | h
                    }
                }
            }

            // All whole groups are done; with no leftover bits the copy is complete.
            if (rLength == 0) {
                return;
            }

            /*
             * There is rest bits.
             * If low == high:
             *     Only one destination byte, and at most two source bytes.
             *     Mask off the middle-right part then shift to right low, a quite common method.
             * else:
             *     If low is in range:
             *         One or two source bytes in the range.
             *         If rSrcOffset is higher than rDestOffset, one, two or three destination bytes in the range.
             *         Use the above method or two-way shift method, two more shift is needed.
             *     Else:
             *         One or two destination bytes in the range.
             *         If rDestOffset is higher than rSrcOffset, one or two source bytes in the range.
             *         Use the above method or two-way shift method, two more shift is needed.
             *
             * Process of complete bytes: srcByte -> destByte's high part, srcByte + 1 -> destByte's low part,
             * and srcByte + 1's high part -> destByte + 1's low part.
             * srcByte and so forth is in range, and destByte is below srcByte, and dest range is above src range.
             */
            if (rSrcOffset > rDestOffset) {
                if (isLowToHigh) {
                    // The leftover bits reach past the current source byte's low piece, which
                    // holds 8 - rSrcOffset bits.
                    if (rLength > 8 - rSrcOffset) {
                        // destBYte = destByte & destRangeMask | srcByte & srcRangeMask >> shiftBitCount,
                        // and then destByte + 1 = destByte + 1 & destRangeMask | srcByte + 1 & srcRangeMask << shiftBitCount.
                        tempByte = (byte) ((source[iSrc] & srcRLow) >> dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;

                        iSrc += dIndex;

                        // They also reach past destination bits rDestOffset to 7, so some of them
                        // land in the next destination byte.
                        if (rLength > 8 - rDestOffset) {
                            tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte;

                            iDest += dIndex;
                            // Both gap and rDestOffset were eliminated, so filling the rest part of destination
                            // is straightforward.
                            // Reset the masks.
                            destRHigh = (1 << (rLength - 8 + rDestOffset)) - 1;
                            srcRHigh = destRHigh << dRNotMiddle;
                            destRHigh = ~destRHigh & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRHigh) >> dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte; // source = l  m  h, dest = l  m
                        } else {
                            // Both gap and rSrcOffset were eliminated, so filling the rest part of source is straightforward.
                            // Reset the masks.
                            srcRMiddle = (1 << (rLength - 8 + rSrcOffset)) - 1;
                            destRMiddle = srcRMiddle << dRMiddle;
                            destRMiddle = ~destRMiddle & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte; // source = l  m, dest = l
                        }
                    } else {
                        // Remain rSrcOffset and rDestOffset's relations, and gap will be only eliminated.
                        // Reset the masks.
                        srcRLow ^= ~((0x100 >>> 8 - rSrcOffset - rLength) - 1) & 0xff;
                        destRLow = srcRLow >>> dRNotMiddle;
                        destRLow = ~destRLow & 0xff;

                        tempByte = (byte) ((source[iSrc] & srcRLow) >> dRNotMiddle);
                        destination[iDest] &= destRLow; // Clear the bits contained in the mask first.
                        destination[iDest] |= tempByte;
                    }
                } else {
                    // Walking down, rDestOffset is the destination end remainder. Leftover bits
                    // beyond the bits below it in the end destination byte also need the next
                    // lower destination byte.
                    if (rLength > rDestOffset) {
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) >> dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }

                        iDest += dIndex;

                        // rSrcOffset is the source end remainder here; more leftover bits than
                        // that means the data reaches into the next lower source byte.
                        if (rLength > rSrcOffset) {
                            tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte;

                            iSrc += dIndex;

                            // Reset the masks.
                            srcRLow = ~((0x100 >>> (rLength - rSrcOffset)) - 1) & 0xff;
                            destRLow = srcRLow >>> dRNotMiddle;
                            destRLow = ~destRLow & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRLow) >> dRNotMiddle);
                            destination[iDest] &= destRLow;
                            destination[iDest] |= tempByte; // source = l  m  h, dest = l  m
                        } else {
                            // Reset the masks.
                            destRMiddle = ~((0x100 >>> (rLength - rDestOffset)) - 1) & 0xff;
                            srcRMiddle = destRMiddle >>> dRMiddle;
                            destRMiddle = ~destRMiddle & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRMiddle) << dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte; // source = l  m, dest = l
                        }
                    } else {
                        // Turns the keep-mask back into bits 0 to rDestOffset - 1, drops the
                        // lowest rDestOffset - rLength of those bits, and inverts again. Example:
                        // rDestOffset 5 and rLength 3 take bits 0 to 4, drop bits 0 and 1, and
                        // leave bits 2 to 4.
                        destRHigh = ~destRHigh & 0xff;
                        destRHigh ^= (1 << (rDestOffset - rLength)) - 1;
                        srcRHigh = destRHigh << dRNotMiddle;
                        destRHigh = ~destRHigh & 0xff;

                        tempByte = (byte) ((source[iSrc] & srcRHigh) >> dRNotMiddle);
                        destination[iDest] &= destRHigh;
                        destination[iDest] |= tempByte;
                    }
                }
            } else {
                if (isLowToHigh) {
                    // The leftover bits pass destination bits rDestOffset to 7 and continue into
                    // the next destination byte.
                    if (rLength > 8 - rDestOffset) {
                        // destByte = destByte & destRangeMask | srcBYte & srcRangeMask << shiftBitCount,
                        // and then destByte + 1 = destByte + 1 & destRangeMask | srcByte + 1 & srcRangeMask >> shiftBitCount.
                        tempByte = (byte) ((source[iSrc] & srcRLow) << dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;

                        iDest += dIndex;

                        // They also pass the top bits of the current source byte, so part of them
                        // comes from the next source byte.
                        if (rLength > 8 - rSrcOffset) {
                            tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte;

                            iSrc += dIndex;
                            // Both gap and rSrcOffset were eliminated, so filling the rest part of source
                            // is straightforward.
                            // Reset the masks.
                            srcRHigh = (1 << (rLength - 8 + rSrcOffset)) - 1;
                            destRHigh = srcRHigh << dRNotMiddle;
                            destRHigh = ~destRHigh & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRHigh) << dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte; // source = l  m  h, dest = l  m
                        } else {
                            // Both gap and rDestOffset were eliminated, so filling the rest part of destination
                            // is straightforward.
                            // Reset the masks.
                            destRMiddle = (1 << (rLength - 8 + rDestOffset)) - 1;
                            srcRMiddle = destRMiddle << dRMiddle;
                            destRMiddle = ~destRMiddle & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte; // source = l  m, dest = l
                        }
                    } else {
                        // Remain rSrcOffset and rDestOffset's relations, and gap will be only eliminated.
                        // Reset the masks.
                        destRLow = ~destRLow & 0xff;
                        destRLow ^= ~((0x100 >>> 8 - rDestOffset - rLength) - 1) & 0xff;
                        srcRLow = destRLow >>> dRNotMiddle;
                        destRLow = ~destRLow & 0xff;

                        tempByte = (byte) ((source[iSrc] & srcRLow) << dRNotMiddle);
                        destination[iDest] &= destRLow;
                        destination[iDest] |= tempByte;
                    }
                } else {
                    // Walking down in the mirror case, rSrcOffset is the source end remainder and
                    // counts the bits in the high piece of the end source byte.
                    if (rLength > rSrcOffset) {
                        if (srcRHigh != 0) {
                            tempByte = (byte) ((source[iSrc] & srcRHigh) << dRNotMiddle);
                            destination[iDest] &= destRHigh;
                            destination[iDest] |= tempByte;
                        }

                        iSrc += dIndex;

                        if (rLength > rDestOffset) {
                            tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte;

                            iDest += dIndex;

                            // Reset the masks.
                            destRLow = ~((0x100 >>> (rLength - rDestOffset)) - 1) & 0xff;
                            srcRLow = destRLow >>> dRNotMiddle;
                            destRLow = ~destRLow & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRLow) << dRNotMiddle);
                            destination[iDest] &= destRLow;
                            destination[iDest] |= tempByte; // source = l  m  h, dest = l  m
                        } else {
                            // Keeps the top rLength - rSrcOffset bits of the lower source byte.
                            srcRMiddle = ~((0x100 >>> (rLength - rSrcOffset)) - 1) & 0xff;
                            destRMiddle = srcRMiddle >>> dRMiddle;
                            destRMiddle = ~destRMiddle & 0xff;

                            tempByte = (byte) ((source[iSrc] & srcRMiddle) >> dRMiddle);
                            destination[iDest] &= destRMiddle;
                            destination[iDest] |= tempByte; // source = l  m, dest = l
                        }
                    } else {
                        // Drops the lowest rSrcOffset - rLength bits of the high piece, so only
                        // the rLength bits just below the end are copied.
                        srcRHigh ^= (1 << (rSrcOffset - rLength)) - 1;
                        destRHigh = srcRHigh << dRNotMiddle;
                        destRHigh = ~destRHigh & 0xff;

                        tempByte = (byte) ((source[iSrc] & srcRHigh) << dRNotMiddle);
                        destination[iDest] &= destRHigh;
                        destination[iDest] |= tempByte;
                    }
                }
            }
        }
    }

    /**
     * Uses a fixed absolute tolerance of 1e-6, whatever the size of the numbers.
     */
    public static boolean floatEquals(float number1, float number2) {
        return floatEquals(number1, number2, 1e-6f);
    }

    /**
     * The comparison is strictly less than precision. Any NaN operand makes the difference NaN and
     * the result false, and a zero or negative precision always gives false.
     */
    public static boolean floatEquals(float number1, float number2, float precision) {
        return Math.abs(number1 - number2) < precision;
    }

    /**
     * Uses the same fixed absolute tolerance of 1e-6 as floatEquals.
     */
    public static boolean doubleEquals(double number1, double number2) {
        return doubleEquals(number1, number2, 1e-6);
    }

    /**
     * Same strict test as floatEquals: NaN, or a precision that is not positive, gives false.
     */
    public static boolean doubleEquals(double number1, double number2, double precision) {
        return Math.abs(number1 - number2) < precision;
    }

    /**
     * A null array gives an empty string rather than an exception.
     */
    public static String bytes2StringWithUTF8(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            return bytes2StringWithUTF8(bytes, 0, bytes.length);
        }
    }

    public static String bytes2StringWithUTF8(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return "";
        }
        try {
            // The String constructor checks the bounds and throws IndexOutOfBoundsException for a
            // range outside bytes; malformed UTF-8 sequences are replaced rather than reported.
            return new String(bytes, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            /*
             * Shouldn't occur.
             */
            throw new InternalError(e);
        }
    }

    /**
     * null gives an empty array, the counterpart of bytes2StringWithUTF8 turning null into an
     * empty string.
     */
    public static byte[] string2BytesWithUTF8(String string) {
        if (string == null) {
            return new byte[0];
        }
        try {
            return string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            /*
             * Shouldn't occur.
             */
            throw new InternalError(e);
        }
    }

    /**
     * Bytes in array order, separated by single spaces.
     */
    public static String bytes2BinaryString(byte[] bytes) {
        return bytes2BinaryString(bytes, false, " ");
    }

    public static String bytes2BinaryString(byte[] bytes, boolean needsChangeEndian, String delimiter) {
        if (delimiter == null) {
            delimiter = "";
        }
        // This check comes before the empty-input shortcut, so a bad delimiter throws even when
        // bytes is null.
        if (delimiter.indexOf('0') != -1 || delimiter.indexOf('1') != -1) {
            throw new IllegalArgumentException("Delimiter cannot contain 0 or 1.");
        }
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        // Capacity is 8 digits per byte plus one delimiter between each pair of neighbouring
        // bytes.
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 8 + delimiter.length() * (bytes.length - 1));
        if (!needsChangeEndian) {
            int n = bytes.length;
            byte temp;
            for (int i = 0; i < n; i++) {
                temp = bytes[i];
                for (int count = 0; count < 8; count++) {
                    // Takes the current top bit, then shifts it out, so each byte is written most
                    // significant bit first: 0x05 gives 00000101. This is the reverse of the bit
                    // methods' numbering, in which bit 0 of a byte is mask 1.
                    stringBuilder.append((temp & 0x0ff) >>> 7);
                    temp <<= 1;
                }
                if (!delimiter.isEmpty() && i < n - 1) {
                    stringBuilder.append(delimiter);
                }
            }
        } else {
            byte temp;
            // Reverses only the order of the bytes; the bits inside each byte are still written
            // most significant first.
            for (int i = bytes.length - 1; i >= 0; i--) {
                temp = bytes[i];
                for (int count = 0; count < 8; count++) {
                    stringBuilder.append((temp & 0x0ff) >>> 7);
                    temp <<= 1;
                }
                if (!delimiter.isEmpty() && i > 0) {
                    stringBuilder.append(delimiter);
                }
            }
        }
        return stringBuilder.toString();
    }

    /*
     * Byte 0 is at the string beginning.
     */
    public static String bytes2HexString(byte[] bytes) {
        return bytes2HexString(bytes, false);
    }

    /**
     * Two upper-case digits per byte, high nibble first.
     */
    public static String bytes2HexString(byte[] bytes, boolean needsChangeEndian) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        if (!needsChangeEndian) {
            for (byte aByte : bytes) {
                // The byte is sign-extended before the shift, so the & 0b1111 is what keeps the
                // high nibble between 0 and 15. Example: (byte) 0xAB >>> 4 is a large int, but
                // masked it is 10.
                stringBuilder.append(HEX_CHARACTERS.charAt((aByte >>> 4) & 0b1111));
                stringBuilder.append(HEX_CHARACTERS.charAt(aByte & 0b1111));
            }
        } else {
            // Last byte first: {0x12, 0x34} gives 3412.
            for (int i = bytes.length - 1; i >= 0; i--) {
                stringBuilder.append(HEX_CHARACTERS.charAt((bytes[i] >>> 4) & 0b1111));
                stringBuilder.append(HEX_CHARACTERS.charAt(bytes[i] & 0b1111));
            }
        }
        return stringBuilder.toString();
    }

    /*
     * The string beginning is byte 0's Highest 4 bits.
     */
    public static byte[] hexString2Bytes(String hexString) {
        return hexString2Bytes(hexString, false);
    }

    /**
     * Accepts upper- or lower-case digits and an optional lower-case 0x prefix after trimming. A
     * 0X prefix is not stripped, so the X fails as a non-hex character, or the odd-length check
     * fails first.
     */
    public static byte[] hexString2Bytes(String hexString, boolean needsChangeEndian) {
        if (hexString == null || hexString.isEmpty()) {
            return new byte[0];
        }
        hexString = hexString.trim();
        if (hexString.startsWith("0x")) {
            hexString = hexString.substring(2);
        }
        // Input that was only whitespace, or only 0x, ends here with an empty array.
        if (hexString.isEmpty()) {
            return new byte[0];
        }
        // Each byte needs two digits, so an odd digit count is rejected before any parsing.
        if (hexString.length() % 2 > 0) {
            throw new IllegalArgumentException("Hex string doesn't end with a full byte.");
        }

        int nBytes = hexString.length() / 2;
        byte[] bytes = new byte[nBytes];
        int offset;
        int step;
        // Forward order reads pairs from the start. Reversed order reads pairs from the end, so
        // the last pair becomes byte 0, while each pair is still read high digit first: 1234 gives
        // {0x34, 0x12}.
        if (!needsChangeEndian) {
            offset = 0;
            step = 2;
        } else {
            offset = hexString.length() - 2;
            step = -2;
        }

        int number;
        char c;
        for (int i = 0; i < nBytes; i++) {
            bytes[i] = (byte)0;
            for (int j = 0; j < 2; j++) {
                c = hexString.charAt(offset + j);
                if (c >= '0' && c <= '9') {
                    number = c - '0';
                } else if (c >= 'A' && c <= 'F') {
                    number = c - 'A' + 10;
                } else if (c >= 'a' && c <= 'f') {
                    number = c - 'a' + 10;
                } else {
                    throw new IllegalArgumentException("Given string is not a hex string.");
                }
                // For j 0 the digit is the high nibble, shifted by 4; for j 1 it is the low
                // nibble, unshifted.
                bytes[i] |= number << (1 - j) * 4;
            }
            offset += step;
        }
        return bytes;
    }

    /*
     * Both string and pattern can be null.
     */
    public static boolean isSubSequence(String string, String pattern) {
        // Greedy scan: each character of string that matches the next pattern character advances
        // j, so the pattern's characters must occur in order but need not be next to each other;
        // ace in abcde gives true. An empty pattern gives true, and null for either argument gives
        // false.
        if ((string == null) || (pattern == null)) {
            return false;
        } else {
            int j = 0;
            int n1 = string.length();
            int n2 = pattern.length();

            for (int i = 0; i < n1 && j < n2; i++) {
                if (string.charAt(i) == pattern.charAt(j)) {
                    j++;
                }
            }
            return j == n2;
        }
    }

    /*
     * Non-case sensitive.
     * Both string and pattern can be null.
     */
    public static boolean isSubSequenceIgnoreCase(String string, String pattern) {
        // Null gives false. An empty pattern returns early, because the first pattern character is
        // read before the loop.
        if ((string == null) || (pattern == null)) {
            return false;
        } else if (pattern.isEmpty()) {
            return true;
        } else {
            int i = 0, j = 0;
            int n1 = string.length();
            int n2 = pattern.length();

            char patternCharacter = pattern.charAt(j);
            // Case folding adds 32 only to A through Z, so only ASCII letters match regardless of
            // case; all other characters must be equal.
            if (patternCharacter >= 'A' && patternCharacter <= 'Z') {
                patternCharacter += 32;
            }

            char stringCharacter;
            for (; i < n1 && j < n2; i++) {
                stringCharacter = string.charAt(i);
                if (stringCharacter >= 'A' && stringCharacter <= 'Z') {
                    stringCharacter += 32;
                }

                if (stringCharacter == patternCharacter) {
                    j++;

                    // Loads the next pattern character only while one remains, folding it the same
                    // way.
                    if (j < n2) {
                        patternCharacter = pattern.charAt(j);
                        if (patternCharacter >= 'A' && patternCharacter <= 'Z') {
                            patternCharacter += 32;
                        }
                    }
                }
            }
            return j == n2;
        }
    }

    /**
     * Works in two passes. The first checks each non-null array's component type against
     * componentType and adds up their lengths; the second copies them in list order into one new
     * array. Null entries are skipped, so [a, b], null, [c] gives [a, b, c]; an empty list gives
     * an empty array.
     */
    public static <T> T[] arrayList2Array(List<? extends T[]> arrayList, Class<? extends T> componentType) {
        if (arrayList == null) {
            throw new NullPointerException("Invalid array list.");
        }
        if (componentType == null) {
            throw new NullPointerException("Invalid component type.");
        }

        int count = 0;
        for (T[] array : arrayList) {
            if (array != null) {
                /*
                 * Array component types cannot be basic types, because their class don't have component type.
                 *
                 * Classes stand for certain types cannot be a possible component type of the array.
                 */
                if (!componentType.isAssignableFrom(array.getClass().getComponentType())) {
                    throw new IllegalArgumentException("Component type doesn't fit the array list.");
                }
                count += array.length;
            }
        }
        // The unchecked cast holds because Array.newInstance creates an array whose component type
        // is componentType.
        T[] newArray = (T[])Array.newInstance(componentType, count);
        // count is reused as the write position in the new array.
        count = 0;
        for (T[] array : arrayList) {
            if (array != null) {
                System.arraycopy(array, 0, newArray, count, array.length);
                count += array.length;
            }
        }
        return newArray;
    }

    /**
     * Writes all elements as a single CSV record in the default format, separated by commas and
     * quoted where the format requires it, with no record separator after the last one. A null
     * array gives the text null.
     */
    public static String array2String(Object ...array) {
        if (array == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder();
        try (CSVPrinter printer = new CSVPrinter(builder, CSVFormat.DEFAULT)) {
            for (Object object : array) {
                printer.print(object);
            }
            printer.flush();
        } catch (IOException exception) {
            throw new RuntimeException("Error occurs when convert array to string.", exception);
        }
        return builder.toString();
    }

    public static String map2String(Map<?, ?> map) {
        return map2String(map, "\n");
    }

    /**
     * Builds an opening brace and lineSeparator, a key,value header record, one CSV record per
     * entry in the map's iteration order each ended by lineSeparator, and a closing brace.
     * Example: one entry a to 1 with the default separator gives {, key,value, a,1 and } on
     * separate lines. A null map gives the text null.
     */
    public static String map2String(Map<?, ?> map, String lineSeparator) {
        if (map == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder();
        builder.append('{');
        builder.append(lineSeparator);

        // The header record is printed when the printer is created, before any entry.
        try (CSVPrinter printer = new CSVPrinter(builder,
                CSVFormat.DEFAULT.withHeader("key", "value").withRecordSeparator(lineSeparator))) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                printer.printRecord(entry.getKey(), entry.getValue());
            }
            printer.flush();
        } catch (IOException exception) {
            throw new RuntimeException("Error occurs when convert map to string.", exception);
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Public entry to fillBitsNoCheck. It rejects null, a negative offset or length, a range past
     * the last bit, and any bit value other than 0 or 1.
     */
    public static void fillBits(byte[] bits, int offset, int length, int bit) {
        if (bits == null) {
            throw new NullPointerException("Invalid bits.");
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("Offset cannot be negative.");
        }
        if (length < 0) {
            throw new IndexOutOfBoundsException("Length cannot be negative.");
        }
        int end = offset + length;
        // end < 0 catches an offset + length that overflowed int.
        if (end > bits.length * 8 || end < 0) {
            throw new IndexOutOfBoundsException("offset + length is bigger than the length of bits.");
        }
        if (bit != 0 && bit != 1) {
            throw new IllegalArgumentException("Bit must be 0 or 1.");
        }
        fillBitsNoCheck(bits, offset, length, bit);
    }

    /**
     * Shifts across the whole array, all bits.length * 8 bits.
     */
    public static void shiftBitsToLeft(byte[] bits, int shiftBitCount) {
        if (bits == null) {
            throw new NullPointerException("Invalid bits.");
        }
        shiftBitsToLeft(bits, 0, bits.length * 8, shiftBitCount);
    }

    /**
     * Moves the range's bits toward lower bit indices by shiftBitCount and fills the vacated top
     * of the range with zeros; bits outside the range are untouched, and a negative count shifts
     * the other way. Example: offset 0, length 16 and count 3 move bits 3 to 15 into 0 to 12 and
     * clear bits 13 to 15. Within one byte lower indices are the less significant bits.
     */
    public static void shiftBitsToLeft(byte[] bits, int offset, int length, int shiftBitCount) {
        if (shiftBitCount < 0) {
            shiftBitsToRight(bits, offset, length, -shiftBitCount);
            return;
        }
        if (bits == null) {
            throw new NullPointerException("Invalid bits.");
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("Offset cannot be negative.");
        }
        if (length < 0) {
            throw new IndexOutOfBoundsException("Length cannot be negative.");
        }
        int end = offset + length;
        if (end > bits.length * 8 || end < 0) {
            throw new IndexOutOfBoundsException("offset + length is bigger than the length of bits.");
        }

        if (length == 0 || shiftBitCount == 0) {
            /*
             * Immutable.
             */
            return;
        }

        // The copy runs before the clear, so the upper part is read before it is overwritten. A
        // count of at least the length leaves nothing to keep, so the whole range is cleared.
        if (shiftBitCount < length) {
            copyBitsNoCheck(bits, offset + shiftBitCount, bits, offset, length - shiftBitCount);
            fillBitsNoCheck(bits, offset + length - shiftBitCount, shiftBitCount, 0);
        } else {
            fillBitsNoCheck(bits, offset, length, 0);
        }
    }

    /**
     * Shifts across the whole array, all bits.length * 8 bits.
     */
    public static void shiftBitsToRight(byte[] bits, int shiftBitCount) {
        if (bits == null) {
            throw new NullPointerException("Invalid bits.");
        }
        shiftBitsToRight(bits, 0, bits.length * 8, shiftBitCount);
    }

    /**
     * Bits move toward higher indices. The copy overlaps with the source below the destination,
     * which copyBitsNoCheck handles by walking high to low.
     */
    public static void shiftBitsToRight(byte[] bits, int offset, int length, int shiftBitCount) {
        if (shiftBitCount < 0) {
            shiftBitsToLeft(bits, offset, length, -shiftBitCount);
            return;
        }
        if (bits == null) {
            throw new NullPointerException("Invalid bits.");
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("Offset cannot be negative.");
        }
        if (length < 0) {
            throw new IndexOutOfBoundsException("Length cannot be negative.");
        }
        int end = offset + length;
        if (end > bits.length * 8 || end < 0) {
            throw new IndexOutOfBoundsException("offset + length is bigger than the length of bits.");
        }

        if (length == 0 || shiftBitCount == 0) {
            /*
             * Immutable.
             */
            return;
        }

        // The copy runs first, then the lowest shiftBitCount bits of the range, which are now
        // vacated, are cleared. A count of at least the length clears the whole range.
        if (shiftBitCount < length) {
            copyBitsNoCheck(bits, offset, bits, offset + shiftBitCount, length - shiftBitCount);
            fillBitsNoCheck(bits, offset, shiftBitCount, 0);
        } else {
            fillBitsNoCheck(bits, offset, length, 0);
        }
    }

    /**
     * Checked entry to copyBitsNoCheck. source and destination may be the same array, even with
     * overlapping ranges.
     */
    public static void copyBits(byte[] source, int sourceOffset,
            byte[] destination, int destinationOffset, int length) {
        if (source == null) {
            throw new NullPointerException("Invalid source.");
        }
        if (destination == null) {
            throw new NullPointerException("Invalid destination.");
        }
        if (sourceOffset < 0 || destinationOffset < 0) {
            throw new IndexOutOfBoundsException("Offset cannot be negative.");
        }
        if (length < 0) {
            throw new IndexOutOfBoundsException("Length cannot be negative.");
        }
        int srcEnd = sourceOffset + length;
        // srcEnd < 0 catches an int overflow of the end; the same test on destEnd follows.
        if (srcEnd > source.length * 8 || srcEnd < 0) {
            throw new IndexOutOfBoundsException("sourceOffset + length is bigger than the length of source.");
        }
        int destEnd = destinationOffset + length;
        if (destEnd > destination.length * 8 || destEnd < 0) {
            throw new IndexOutOfBoundsException("destinationOffset + length is bigger than the length of source.");
        }
        copyBitsNoCheck(source, sourceOffset, destination, destinationOffset, length);
    }

    /**
     * Walks from clazz up through each superclass and adds that class's declared fields, of every
     * access level, as one array per class, subclass first. Classes with no declared fields add
     * nothing. Interfaces are not visited, because only getSuperclass is followed; for an
     * interface or primitive class the walk stops after clazz itself.
     */
    public static List<Field[]> getAllFields(Class<?> clazz) {
        if (clazz == null) {
            throw new NullPointerException("Invalid class.");
        }

        LinkedList<Field[]> fieldsList = new LinkedList<>();
        for (Class<?> currentClass = clazz; currentClass != null; currentClass = currentClass.getSuperclass()) {
            Field[] fields = currentClass.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                fieldsList.add(fields);
            }
        }
        return fieldsList;
    }

    /**
     * Returns null instead of throwing, both for a null class and for any exception from the walk.
     */
    public static List<Field[]> tryToGetAllFields(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        try {
            return getAllFields(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Flattens the per-class arrays, keeping the subclass-first order. A null class throws
     * NullPointerException from getAllFields.
     */
    public static Field[] getAllFieldsAsArray(Class<?> clazz) {
        List<Field[]> fieldsList = getAllFields(clazz);
        return arrayList2Array(fieldsList, Field.class);
    }

    /**
     * null for a null class or any failure.
     */
    public static Field[] tryToGetAllFieldsAsArray(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        try {
            return getAllFieldsAsArray(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same walk as getAllFields but over declared methods, one array per class, subclass first.
     * Inherited interface default methods are not visited.
     */
    public static List<Method[]> getAllMethods(Class<?> clazz) {
        if (clazz == null) {
            throw new NullPointerException("Invalid class.");
        }

        LinkedList<Method[]> methodsList = new LinkedList<>();
        for (Class<?> currentClass = clazz; currentClass != null; currentClass = currentClass.getSuperclass()) {
            Method[] methods = currentClass.getDeclaredMethods();
            if (methods != null && methods.length > 0) {
                methodsList.add(methods);
            }
        }
        return methodsList;
    }

    /**
     * null for a null class or any failure.
     */
    public static List<Method[]> tryToGetAllMethods(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        try {
            return getAllMethods(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Flattens the per-class method arrays, subclass first.
     */
    public static Method[] getAllMethodsAsArray(Class<?> clazz) {
        List<Method[]> methodsList = getAllMethods(clazz);
        return arrayList2Array(methodsList, Method.class);
    }

    /**
     * null for a null class or any failure.
     */
    public static Method[] tryToGetAllMethodsAsArray(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        try {
            return getAllMethodsAsArray(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Arrays, primitive arrays included, get a new array of the same component type and length
     * filled by System.arraycopy, so the elements are shared, not copied. Other Cloneable objects
     * have their public no-argument clone called reflectively. getMethod finds only public
     * methods, so a class relying on the protected Object.clone throws NoSuchMethodException.
     * Anything else throws CloneNotSupportedException.
     */
    public static <T> T clone(T source) throws CloneNotSupportedException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        if (source == null) {
            throw new NullPointerException("Invalid source.");
        }

        if (source.getClass().isArray()) {
            int length = Array.getLength(source);
            T newArray = (T)Array.newInstance(source.getClass().getComponentType(), length);
            System.arraycopy(source, 0, newArray, 0, length);
            return newArray;
        } else if (source instanceof Cloneable) {
            return (T)source.getClass().getMethod("clone").invoke(source);
        } else {
            throw new CloneNotSupportedException();
        }
    }

    /**
     * Arrays pass this check, because every Java array implements Cloneable. Any exception from
     * clone turns into null.
     */
    public static <T> T tryToClone(T source) {
        if (!(source instanceof Cloneable)) {
            return null;
        }

        try {
            return clone(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deep-copies nested arrays only. The top array is cloned shallowly, then pairs of source and
     * copy are taken from a stack: each element that is itself an array is replaced by a fresh
     * clone, and the pair is pushed to be visited in turn. Non-array elements stay shared.
     */
    public static <T> T copyArray(T source) {
        if (source == null) {
            throw new NullPointerException("Invalid source.");
        }
        if (!source.getClass().isArray()) {
            throw new IllegalArgumentException("Source must be an array.");
        }

        try {
            T newArray = clone(source);
            // An explicit stack is used instead of recursion, so deep nesting does not grow the
            // call stack.
            Stack<Pair<?, ?>> stateStack = new Stack<>();
            stateStack.push(new Pair<>(source, newArray));

            Pair<?, ?> state;
            Object sourceObject, sourceComponent, destinationObject, destinationComponent;
            Class<?> sourceClass, componentClass;
            int length;
            while (!stateStack.isEmpty()) {
                state = stateStack.peek();
                stateStack.pop();

                sourceObject = state.getFirst();
                sourceClass = sourceObject.getClass();

                if (sourceClass.isArray()) {
                    destinationObject = state.getSecond();
                    length = Math.min(Array.getLength(sourceObject), Array.getLength(destinationObject));
                    for (int i = 0; i < length; i++) {
                        sourceComponent = Array.get(sourceObject, i);
                        if (sourceComponent == null) {
                            continue;
                        }

                        componentClass = sourceComponent.getClass();
                        if (componentClass.isArray()) {
                            destinationComponent = Array.get(destinationObject, i);
                            // After a shallow clone the copy still holds the source's own nested
                            // array, so this test is true on the first visit. An inner array that
                            // appears twice gets a separate clone each time.
                            if (sourceComponent == destinationComponent || destinationComponent == null) {
                                destinationComponent = clone(sourceComponent);
                                Array.set(destinationObject, i, destinationComponent);
                            }

                            stateStack.push(new Pair<>(sourceComponent, destinationComponent));
                        }
                    }
                }
            }
            return newArray;
        } catch (CloneNotSupportedException | NoSuchMethodException |
                InvocationTargetException | IllegalAccessException e) {
            /*
             * Shouldn't occur.
             */
            throw new InternalError(e);
        }
    }

    /**
     * null for null or non-array input, or for any failure.
     */
    public static <T> T tryToCopyArray(T source) {
        if (source == null || !source.getClass().isArray()) {
            return null;
        }

        try {
            return copyArray(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A non-array gets one level of clone. An array gets what copyArray does, and in addition each
     * element whose runtime class implements Cloneable and whose modifiers include none of static,
     * final or interface is cloned too; elements of other classes stay shared. Unlike copyArray,
     * the checked clone exceptions propagate to the caller.
     */
    public static <T> T copyWithClone(T source) throws CloneNotSupportedException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        if (source == null) {
            throw new NullPointerException("Invalid source.");
        }

        if (source.getClass().isArray()) {
            T newArray = clone(source);
            Stack<Pair<?, ?>> stateStack = new Stack<>();
            stateStack.push(new Pair<>(source, newArray));

            Pair<?, ?> state;
            Object sourceObject, sourceComponent, destinationObject, destinationComponent;
            Class<?> sourceClass, componentClass;
            int length;
            while (!stateStack.isEmpty()) {
                state = stateStack.peek();
                stateStack.pop();

                sourceObject = state.getFirst();
                sourceClass = sourceObject.getClass();

                // Cloned non-array elements are pushed too, but they end here with nothing further
                // to expand.
                if (sourceClass.isArray()) {
                    destinationObject = state.getSecond();
                    length = Math.min(Array.getLength(sourceObject), Array.getLength(destinationObject));
                    for (int i = 0; i < length; i++) {
                        sourceComponent = Array.get(sourceObject, i);
                        if (sourceComponent == null) {
                            continue;
                        }

                        componentClass = sourceComponent.getClass();
                        // isArray is tested first because array classes always report final in
                        // their modifiers and would otherwise be left shared.
                        if (componentClass.isArray() || ((componentClass.getModifiers() & MODIFIERS_STATIC_FINAL_INTERFACE) == 0 &&
                                Cloneable.class.isAssignableFrom(componentClass))) {
                            destinationComponent = Array.get(destinationObject, i);
                            if (sourceComponent == destinationComponent || destinationComponent == null) {
                                destinationComponent = clone(sourceComponent);
                                Array.set(destinationObject, i, destinationComponent);
                            }

                            stateStack.push(new Pair<>(sourceComponent, destinationComponent));
                        }
                    }
                }
            }
            return newArray;
        } else {
            return clone(source);
        }
    }

    /**
     * null for any non-Cloneable input, which includes null; arrays pass the check.
     */
    public static <T> T tryToCopyWithClone(T source) {
        if (!(source instanceof Cloneable)) {
            return null;
        }

        try {
            return copyWithClone(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clones source, then walks pairs of original and copy from a stack, handling array pairs as
     * copyWithClone does. For a Cloneable object, each field in its class and superclasses whose
     * declared type is Cloneable and which is neither static nor final is read from both objects.
     * When the copy still shares the original's value, or holds null, that value is cloned and set
     * into the copy, and the pair is pushed to be walked in turn.
     */
    public static <T> T deepCopyWithClone(T source) throws CloneNotSupportedException, NoSuchMethodException,
        InvocationTargetException, IllegalAccessException {
        if (source == null) {
            throw new NullPointerException("Invalid source.");
        }

        T newObject = clone(source);
        Stack<Pair<?, ?>> stateStack = new Stack<>();
        stateStack.push(new Pair<>(source, newObject));

        Pair<?, ?> state;
        Object sourceObject, sourceField, destinationObject, destinationField;
        Class<?> sourceClass, fieldClass;
        int length;
        List<Field[]> fieldsList;
        while (!stateStack.isEmpty()) {
            state = stateStack.peek();
            stateStack.pop();

            sourceObject = state.getFirst();
            sourceClass = sourceObject.getClass();

            if (sourceClass.isArray()) {
                destinationObject = state.getSecond();
                length = Math.min(Array.getLength(sourceObject), Array.getLength(destinationObject));
                for (int i = 0; i < length; i++) {
                    sourceField = Array.get(sourceObject, i);
                    if (sourceField == null) {
                        continue;
                    }

                    fieldClass = sourceField.getClass();
                    if (fieldClass.isArray() || ((fieldClass.getModifiers() & MODIFIERS_STATIC_FINAL_INTERFACE) == 0 &&
                            Cloneable.class.isAssignableFrom(fieldClass))) {
                        destinationField = Array.get(destinationObject, i);
                        if (sourceField == destinationField || destinationField == null) {
                            destinationField = clone(sourceField);
                            Array.set(destinationObject, i, destinationField);
                        }

                        stateStack.push(new Pair<>(sourceField, destinationField));
                    }
                }
            } else if (Cloneable.class.isAssignableFrom(sourceClass)) {
                destinationObject = state.getSecond();

                // sourceClass is the runtime class, so fields declared by subclasses of the static
                // type are included.
                fieldsList = getAllFields(sourceClass);
                for (Field[] fields : fieldsList) {
                    for (Field field : fields) {
                        fieldClass = field.getType();
                        // Fields are chosen by declared type, so one typed Object keeps sharing
                        // its value. Primitive fields fail the Cloneable test and are skipped;
                        // array-typed fields pass, because array types implement Cloneable.
                        if ((field.getModifiers() & MODIFIERS_STATIC_FINAL_INTERFACE) != 0 ||
                                !Cloneable.class.isAssignableFrom(fieldClass)) {
                            continue;
                        }

                        // Fields come from getDeclaredFields, so private and protected ones would
                        // fail the access checks on get and set without this call.
                        field.setAccessible(true);
                        sourceField = field.get(sourceObject);
                        if (sourceField == null) {
                            continue;
                        }

                        destinationField = field.get(destinationObject);
                        // As with array elements, a value still shared with the original is what
                        // triggers a clone.
                        if (sourceField == destinationField || destinationField == null) {
                            destinationField = clone(sourceField);
                            field.set(destinationObject, destinationField);
                        }

                        stateStack.push(new Pair<>(sourceField, destinationField));
                    }
                }
            }
        }

        return newObject;
    }

    /**
     * null for any non-Cloneable input, which includes null, or for any failure during the deep
     * copy.
     */
    public static <T> T tryToDeepCopyWithClone(T source) {
        if (!(source instanceof Cloneable)) {
            return null;
        }

        try {
            return deepCopyWithClone(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Private, so the class, which has only static members, cannot be instantiated.
     */
    private CommonToolkit() {

    }
}
