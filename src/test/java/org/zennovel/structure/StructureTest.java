/*
 * Checks Stack, Sequence and Couple: stack order and copying, element-wise equality and hashing
 * over int arrays, and Couple's order-free comparison.
 */
package org.zennovel.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

public class StructureTest {

    @Test
    void stacksLastInFirstOut() {
        Stack<String> stack = new Stack<>(List.of("a", "b"));
        stack.push("c");
        assertEquals("c", stack.peek());
        stack.pop();
        assertEquals(2, stack.getSize());
        // toList gives elements in push order, bottom first.
        assertEquals(List.of("a", "b"), stack.toList());
        Stack<String> copy = stack.clone();
        assertEquals(stack, copy);
        copy.push("d");
        assertNotEquals(stack, copy);
        stack.clear();
        // Popping an empty stack throws.
        assertThrows(IllegalStateException.class, stack::pop);
    }

    @Test
    void sequenceSwapsAndComparesElementWise() {
        Sequence<int[]> sequence = new Sequence<>(List.of(new int[] {1}, new int[] {2}));
        sequence.swap(0, 1);
        // Distinct int arrays compare equal here, so Sequence compares array contents, and its
        // hash agrees.
        assertEquals(new Sequence<>(List.of(new int[] {2}, new int[] {1})), sequence);
        assertEquals(new Sequence<>(List.of(new int[] {2}, new int[] {1})).hashCode(), sequence.hashCode());
        assertThrows(IndexOutOfBoundsException.class, () -> sequence.swap(0, 2));
        assertEquals(2, sequence.get(0)[0]);
        Sequence<int[]> copy = sequence.clone();
        // The clone has its own list, so removing from it leaves the original at two elements.
        copy.remove(0);
        assertEquals(2, sequence.size());
    }

    @Test
    void coupleIgnoresOrder() {
        Couple<int[]> couple = new Couple<>(new int[] {1}, new int[] {2});
        Couple<int[]> reversed = new Couple<>(new int[] {2}, new int[] {1});
        // Swapped elements still give an equal Couple with the same hash, while different contents
        // do not.
        assertEquals(couple, reversed);
        assertEquals(couple.hashCode(), reversed.hashCode());
        assertNotEquals(couple, new Couple<>(new int[] {1}, new int[] {3}));
        Couple<int[]> copy = couple.clone();
        // The clone holds its own array yet stays equal by content.
        assertNotSame(couple.getElement0(), copy.getElement0());
        assertEquals(couple, copy);
    }
}
