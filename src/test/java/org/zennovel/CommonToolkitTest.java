/*
 * Checks the static helpers of CommonToolkit by their results: bit editing in byte arrays, where
 * bit 0 is the lowest bit of byte 0, tolerant number comparison, text and byte encodings,
 * subsequence matching, array joining and CSV-style printing, reflection up a class hierarchy, and
 * shallow versus deep copying. Base and Holder give the reflection and copy checks a two-level
 * class with an array field and a self-typed reference.
 */
package org.zennovel;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zennovel.structure.Sequence;

public class CommonToolkitTest {

    /**
     * Supplies a superclass field, so the field listing must walk past Holder to find baseValue.
     */
    public static class Base {
        int baseValue;
    }

    public static class Holder extends Base implements Cloneable {
        int[] values = {1, 2};
        Holder inner;

        @Override
        public Holder clone() throws CloneNotSupportedException {
            // Object.clone copies fields shallowly, so values and inner stay shared; only
            // deepCopyWithClone can give the copy its own array and inner holder.
            return (Holder) super.clone();
        }
    }

    @Test
    void editsBitsInByteArrays() {
        byte[] bits = new byte[3];
        // Sets the 14 bits 3..16: bits 3..7 give 0xF8, bits 8..15 give 0xFF and bit 16 gives 0x01.
        CommonToolkit.fillBits(bits, 3, 14, 1);
        assertArrayEquals(new byte[] {(byte) 0xF8, (byte) 0xFF, 0x01}, bits);

        // Shifting left moves bits toward index 0: bits 3..16 land on -1..12, the one past index 0
        // is lost, so 13 ones remain and the top is zero-filled.
        CommonToolkit.shiftBitsToLeft(bits, 4);
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x1F, 0x00}, bits);
        // Only the range starting at bit 8 moves: ones at 8..12 land on 11..15 (0xF8) and byte 0
        // is untouched.
        CommonToolkit.shiftBitsToRight(bits, 8, 16, 3);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xF8, 0x00}, bits);

        byte[] destination = new byte[3];
        // Source bits 3..12 (0,1,1,0,1,0,0,1,1,1) go to destination bits 6..15, so bit 7 becomes 1
        // (0x80) and bits 8..15 read 0xE5.
        CommonToolkit.copyBits(new byte[] {(byte) 0xB5, 0x3C}, 3, destination, 6, 10);
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xE5, 0x00}, destination);

        // Overlapping ranges in one array: source bits 0..7 land on bits 3..10.
        byte[] same = {0x0F, 0x00};
        // The result matches copying the original source bits: the ones at 0..3 become 3..6 (0x78)
        // and bits 0..2 keep theirs (0x07), giving 0x7F.
        CommonToolkit.copyBits(same, 0, same, 3, 8);
        assertArrayEquals(new byte[] {0x7F, 0x00}, same);

        // Bits 4..8 reach past a one-byte array, and a fill value other than 0 or 1 is rejected.
        assertThrows(IndexOutOfBoundsException.class, () -> CommonToolkit.fillBits(new byte[1], 4, 5, 1));
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.fillBits(new byte[1], 0, 1, 2));
        // Destination bits 1..8 need a second byte.
        assertThrows(IndexOutOfBoundsException.class,
                () -> CommonToolkit.copyBits(new byte[1], 0, new byte[1], 1, 8));
    }

    @Test
    void fillsBitsInsideOneByte() {
        byte[] bits = {0x00};
        // A fill of length one touches only bit 1: setting it on 0x00 gives 0x02 and clearing it
        // on 0xFF gives 0xFD.
        CommonToolkit.fillBits(bits, 1, 1, 1);
        assertArrayEquals(new byte[] {0x02}, bits);
        bits[0] = (byte) 0xFF;
        CommonToolkit.fillBits(bits, 1, 1, 0);
        assertArrayEquals(new byte[] {(byte) 0xFD}, bits);
    }

    @Test
    void copiesBitsInsideOneByteWithEqualResidues() {
        byte[] destination = {(byte) 0xFF};
        // Source and destination share the bit offset within their bytes; the single zero still
        // clears only bit 1.
        CommonToolkit.copyBits(new byte[] {0x00}, 1, destination, 1, 1);
        assertArrayEquals(new byte[] {(byte) 0xFD}, destination);
        byte[] same = {0x00, (byte) 0xFF};
        CommonToolkit.copyBits(same, 1, same, 9, 1);
        assertArrayEquals(new byte[] {0x00, (byte) 0xFD}, same);
    }

    @Test
    void negativeShiftGoesTheOtherWay() {
        byte[] bits = {0x01};
        // A negative count reverses the direction, so a left shift by -1 moves bit 0 up to bit 1.
        CommonToolkit.shiftBitsToLeft(bits, -1);
        assertArrayEquals(new byte[] {0x02}, bits);
        CommonToolkit.shiftBitsToRight(bits, 0, 8, -1);
        assertArrayEquals(new byte[] {0x01}, bits);
    }

    @Test
    void comparesNumbersWithinTolerance() {
        // The float sum differs from 0.3f in its last bits, yet falls within the default
        // tolerance.
        assertTrue(CommonToolkit.floatEquals(0.1f + 0.2f, 0.3f));
        assertFalse(CommonToolkit.floatEquals(1f, 1.01f));
        assertTrue(CommonToolkit.doubleEquals(1.0, 1.0000001));
        // A difference of exactly 0.5 with tolerance 0.5 is unequal, so the difference must stay
        // below the tolerance.
        assertFalse(CommonToolkit.doubleEquals(1.0, 1.5, 0.5));
        // NaN never compares equal, even to itself.
        assertFalse(CommonToolkit.doubleEquals(Double.NaN, Double.NaN));
    }

    @Test
    void convertsBytesAndText() {
        byte[] utf8 = CommonToolkit.string2BytesWithUTF8("hé");
        assertArrayEquals(new byte[] {0x68, (byte) 0xC3, (byte) 0xA9}, utf8);
        assertEquals("hé", CommonToolkit.bytes2StringWithUTF8(utf8));

        byte[] bytes = {0x05, (byte) 0xA0};
        // Each byte prints its highest bit first, bytes space-separated by default; the overload
        // can reverse byte order and take another separator.
        assertEquals("00000101 10100000", CommonToolkit.bytes2BinaryString(bytes));
        assertEquals("10100000-00000101", CommonToolkit.bytes2BinaryString(bytes, true, "-"));
        // The separator "0" is rejected.
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.bytes2BinaryString(bytes, false, "0"));

        assertEquals("05A0", CommonToolkit.bytes2HexString(bytes));
        assertEquals("A005", CommonToolkit.bytes2HexString(bytes, true));
        // A "0x" prefix and lowercase digits are accepted; the boolean reverses the byte order, as
        // in the encoder.
        assertArrayEquals(bytes, CommonToolkit.hexString2Bytes("0x05a0"));
        assertArrayEquals(new byte[] {(byte) 0xA0, 0x05}, CommonToolkit.hexString2Bytes("05A0", true));
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.hexString2Bytes("0G"));
    }

    @Test
    void hexParityIsCheckedOnTheDigits() {
        // Surrounding whitespace is ignored, but an odd count of hex digits, with or without
        // prefix, is rejected.
        assertArrayEquals(new byte[] {0x0A}, CommonToolkit.hexString2Bytes("0A "));
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.hexString2Bytes(" 0AB"));
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.hexString2Bytes("0xABC "));
    }

    @Test
    void matchesSubsequences() {
        // Characters must appear in order but need not be adjacent: l, g, t, m occur in that order
        // in "algorithm".
        assertTrue(CommonToolkit.isSubSequence("algorithm", "lgtm"));
        assertFalse(CommonToolkit.isSubSequence("abc", "acb"));
        assertFalse(CommonToolkit.isSubSequence(null, "a"));
        assertTrue(CommonToolkit.isSubSequenceIgnoreCase("Proofs", "PRF"));
        assertFalse(CommonToolkit.isSubSequenceIgnoreCase("Proofs", "PRFX"));
        // An empty pattern matches any non-null text, while null text matches nothing.
        assertTrue(CommonToolkit.isSubSequenceIgnoreCase("Proofs", ""));
        assertFalse(CommonToolkit.isSubSequenceIgnoreCase(null, ""));
    }

    @Test
    void joinsArraysAndPrintsCsv() {
        // Arrays are concatenated in list order and null entries skipped.
        String[] joined = CommonToolkit.arrayList2Array(
                Arrays.asList(new String[] {"a", "b"}, null, new String[] {"c"}), String.class);
        assertArrayEquals(new String[] {"a", "b", "c"}, joined);
        // The target component type may be a supertype, but elements that are not instances of it
        // are rejected.
        assertArrayEquals(new Object[] {"a"},
                CommonToolkit.arrayList2Array(List.<String[]>of(new String[] {"a"}), Object.class));
        assertThrows(IllegalArgumentException.class,
                () -> CommonToolkit.arrayList2Array(List.<Object[]>of(new Object[] {1}), String.class));

        // Values are comma-terminated, null prints as empty and a value containing a comma is
        // quoted.
        assertEquals("a,1,\"x,y\",", CommonToolkit.array2String("a", 1, "x,y", null));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        // Braces wrap a key,value header and one line per entry, each ended by the given
        // separator; a null map prints "null".
        assertEquals("{\r\nkey,value\r\na,1\r\nb,2\r\n}", CommonToolkit.map2String(map, "\r\n"));
        assertEquals("null", CommonToolkit.map2String(null));
    }

    @Test
    void listsFieldsAndMethodsUpTheSuperclasses() {
        List<Field[]> fields = CommonToolkit.getAllFields(Holder.class);
        // One Field array per class, Holder's then Base's; flattening keeps that order.
        assertEquals(2, fields.size());
        assertEquals(List.of("values", "inner", "baseValue"),
                Arrays.stream(CommonToolkit.getAllFieldsAsArray(Holder.class)).map(Field::getName).toList());
        // The method listing reaches Object, since Holder itself declares no hashCode.
        assertTrue(Arrays.stream(CommonToolkit.getAllMethodsAsArray(Holder.class))
                .anyMatch(method -> method.getName().equals("hashCode")));
        assertEquals(CommonToolkit.getAllMethods(Holder.class).size(), CommonToolkit.tryToGetAllMethods(Holder.class).size());
        // The plain variant throws on null input where the try variant returns null.
        assertThrows(NullPointerException.class, () -> CommonToolkit.getAllFields(null));
        assertNull(CommonToolkit.tryToGetAllFieldsAsArray(null));
    }

    @Test
    void copiesObjectsAndArrays() throws Exception {
        int[][] matrix = {{1, 2}, {3}};
        // Cloning the outer array shares its rows, while copyArray copies each nested array too.
        int[][] shallow = CommonToolkit.clone(matrix);
        assertSame(matrix[0], shallow[0]);
        int[][] copy = CommonToolkit.copyArray(matrix);
        assertNotSame(matrix[0], copy[0]);
        assertArrayEquals(matrix, copy);
        assertThrows(IllegalArgumentException.class, () -> CommonToolkit.copyArray("text"));
        assertThrows(CloneNotSupportedException.class, () -> CommonToolkit.clone(new Object()));
        assertNull(CommonToolkit.tryToClone("not cloneable"));

        Object[] objects = {new Sequence<>(List.of("a")), "b"};
        // The Sequence is cloned into an equal, separate object; the String, which cannot be
        // cloned, is kept by reference.
        Object[] objectsCopy = CommonToolkit.copyWithClone(objects);
        assertNotSame(objects[0], objectsCopy[0]);
        assertEquals(objects[0], objectsCopy[0]);
        assertSame(objects[1], objectsCopy[1]);

        Holder holder = new Holder();
        holder.inner = new Holder();
        // Array fields and Cloneable fields are copied recursively, so even inner.values is a new
        // array.
        Holder holderCopy = CommonToolkit.deepCopyWithClone(holder);
        assertNotSame(holder.values, holderCopy.values);
        assertArrayEquals(holder.values, holderCopy.values);
        assertNotSame(holder.inner, holderCopy.inner);
        assertNotSame(holder.inner.values, holderCopy.inner.values);
        assertNull(CommonToolkit.tryToDeepCopyWithClone("not cloneable"));
    }
}
