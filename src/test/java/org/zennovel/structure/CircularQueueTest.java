/*
 * Checks CircularQueue as a ring buffer whose storage keeps one slot free: order across
 * wrap-around and growth, positions counted from the head, removal by value, equality, capacity
 * changes, and a fixed-size queue with increment 0.
 */
package org.zennovel.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

public class CircularQueueTest {

    @Test
    void queuesFirstInFirstOutInAGrowingRing() {
        CircularQueue<Integer> queue = new CircularQueue<>(4);
        for (int i = 1; i <= 3; i++) {
            queue.enqueue(i);
        }
        queue.dequeue();
        queue.dequeue();
        queue.enqueue(4);
        queue.enqueue(5);
        // The ring has wrapped: 5 sits in storage slot 0, before the head in slot 2.
        assertEquals(List.of(3, 4, 5), queue.toList());
        // With three elements, capacity 4 is full, so this enqueue grows the ring and keeps the
        // order across the wrap.
        queue.enqueue(6);
        assertEquals(List.of(3, 4, 5, 6), queue.toList());
        assertEquals(4, queue.getSize());
        // getHead returns the front element, while getIndexOf and getLastIndexOf count positions
        // from the head: 5 is at 2, and the second 3 is at 4.
        assertEquals(3, queue.getHead());
        assertEquals(2, queue.getIndexOf(5));
        queue.enqueue(3);
        assertEquals(4, queue.getLastIndexOf(3));

        // Removing by value closes the gap without changing the order of the rest.
        queue.remove(5);
        assertEquals(List.of(3, 4, 6, 3), queue.toList());
        CircularQueue<Integer> copy = queue.clone();
        assertEquals(queue, copy);
        assertEquals(queue.hashCode(), copy.hashCode());
        copy.dequeue();
        assertNotEquals(queue, copy);
        queue.setCapacity(5);
        assertEquals(List.of(3, 4, 6, 3), queue.toList());
        // Four elements need five slots, so capacity 4 is refused, matching the fixed queue below,
        // which is full at two elements with capacity 3.
        assertThrows(IllegalArgumentException.class, () -> queue.setCapacity(4));

        queue.clear();
        assertTrue(queue.isEmpty());
        assertThrows(IllegalStateException.class, queue::dequeue);
        assertThrows(IllegalStateException.class, queue::getHead);

        // Even capacity 0 grows to take an element.
        CircularQueue<Integer> zero = new CircularQueue<>(0);
        zero.enqueue(1);
        assertEquals(List.of(1), zero.toList());
    }

    @Test
    void equalsComparesTheElementsOfBothQueues() {
        CircularQueue<String> empty = new CircularQueue<>();
        CircularQueue<String> one = new CircularQueue<>();
        one.enqueue("a");
        CircularQueue<String> two = one.clone();
        two.enqueue("b");
        // Queues of different sizes are unequal whichever side equals is called on.
        assertNotEquals(empty, one);
        assertNotEquals(one, empty);
        assertNotEquals(one, two);
        assertNotEquals(two, one);

        // Emptied by remove() while the only element sits in the last slot and end is 0.
        CircularQueue<String> q = new CircularQueue<>(3);
        q.enqueue("x");
        q.enqueue("y");
        q.dequeue();
        q.dequeue();
        q.enqueue("p");
        q.enqueue("q");
        q.dequeue();
        q.enqueue("r");
        q.dequeue();
        q.remove(q.getHead());
        CircularQueue<String> f = new CircularQueue<>(3);
        assertTrue(q.isEmpty());
        // The emptied queue equals a fresh one in both directions and after one identical enqueue,
        // so equality compares elements, not storage layout.
        assertEquals(q, f);
        assertEquals(f, q);
        q.enqueue("a");
        f.enqueue("a");
        assertEquals(q, f);
        assertEquals(f, q);
    }

    @Test
    void fixedQueueIsFullUntilItMayGrowAgain() {
        // Capacity 3 with increment 0 cannot grow, so two elements fill it and a third enqueue
        // throws.
        CircularQueue<String> queue = new CircularQueue<>(3, 0);
        queue.enqueue("a");
        queue.enqueue("b");
        assertTrue(queue.isFull());
        assertThrows(IllegalStateException.class, () -> queue.enqueue("c"));
        queue.setIncrementSize(2);
        assertFalse(queue.isFull());
        // Capacity reads 5 right after the increment is set, before any enqueue.
        assertEquals(5, queue.getCapacity());
        queue.enqueue("c");
        assertEquals(List.of("a", "b", "c"), queue.toList());
    }
}
