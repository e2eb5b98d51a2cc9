package org.zennovel.structure;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class is a FIFO (First In, First Out) collection that consists of a fixed sequential storage arranged in a circle.
 * It has two capabilities: 1.Automatically extend capacity except for the situation that the increment size is set to 0.
 * 2.Provide the method of capacity dilatation and contraction by a self-setting increment size or customized increment.
 *
 * @param <E> Element type.
 */
public class CircularQueue<E> implements Cloneable, Serializable {

    private static final long serialVersionUID = 496459102095105096L;

    private static final String SHRINK_EXCEPTION_MESSAGE = "Capacity must be greater than the size of the queue. Size: ";

    /**
     * Stores the queue elements.
     */
    private Sequence<E> data;

    /**
     * The head of the queue is at start, end is the index after the last element.
     */
    private int start = 0;

    /**
     * One slot always stays unused, so start == end means empty and the queue never holds capacity
     * elements after an operation.
     */
    private int end = 0;

    /**
     * Current capacity of the queue.
     */
    private int capacity;

    /**
     * The increment size each time the capacity is expanded.
     * The unset mark is -1.
     */
    private int incrementSize = -1;

    /**
     * No argument constructor, it will create queue with the initial capacity 10.
     */
    public CircularQueue() {
        // Storage starts with no slots and grows as enqueue appends them, so capacity can run
        // ahead of data.size().
        data = new Sequence<>();
        capacity = 10;
    }

    /**
     * Constructor
     *
     * @param initialCapacity Initial capacity.
     */
    public CircularQueue(int initialCapacity) {
        data = new Sequence<>(initialCapacity);
        capacity = initialCapacity;
    }

    /**
     * Constructor
     *
     * @param initialCapacity Initial capacity.
     * @param incrementSize Every time the capacity is expanded, what is the increment size.
     */
    public CircularQueue(int initialCapacity, int incrementSize) {
        this(initialCapacity);
        this.incrementSize = incrementSize;
    }

    /**
     * Advances an index by one and wraps to 0 at capacity. Example with capacity 10: 9 goes to 0.
     */
    private int getNextIndex(int currentIndex) {
        int nextIndex = currentIndex + 1;
        if (nextIndex >= capacity) {
            nextIndex = 0;
        }
        return nextIndex;
    }

    /**
     * Increase or decrease capacity.
     *
     * @param extendSize The size that capacity will increase, it can be negative.
     */
    private void extend(int extendSize) {
        // When extendSize is negative.
        if (extendSize < 0) {
            shrink(-extendSize);
            return;
        } else if (extendSize == 0) {
            return;
        }

        // The queue wraps around, so the new slots are inserted before the head.
        if (!this.isEmpty() && start >= end) {
            // The wrapped head part sits at the top of storage, so empty slots are inserted at
            // start and the head moves up with them. Example: capacity 4, start 2, end 1,
            // extendSize 3 leaves slots 2 to 4 null, start 5, capacity 7.
            LinkedList<E> tempList = new LinkedList<>();
            for (int i = 0; i < extendSize; i++) {
                tempList.add(null);
            }
            data.addAll(start, tempList);
            start += extendSize;
            capacity += extendSize;
        }
        // The queue does not wrap around or is empty.
        else {
            // Only capacity grows here; enqueue appends the storage slots when the tail reaches
            // them.
            capacity += extendSize;
        }
    }

    /**
     * Shrink the queue.
     *
     * @param shrinkSize The subtrahend is smaller than current capacity.
     */
    private void shrink(int shrinkSize) {
        // If the shrinkSize is negative.
        if (shrinkSize < 0) {
            extend(-shrinkSize);
            return;
        } else if (shrinkSize == 0) {
            return;
        }

        // The new capacity must keep one spare slot, so it has to be at least size + 1. Example: 3
        // elements need a capacity of 4 or more.
        if (capacity - shrinkSize < this.getSize() + 1) {
            throw new IllegalArgumentException(SHRINK_EXCEPTION_MESSAGE + this.getSize());
        }

        // Case 1: The queue is empty.
        if (start != 0 && start == end) {
            end = 0;
            start = 0;
        }

        // Case 2: The start is 0.
        if (start == 0) {
            // With the head at slot 0 the elements already lie in the low slots, so only capacity
            // changes.
            capacity -= shrinkSize;
            return;
        } else if (start < end) {
            // Copies the live range to the front of new storage and drops every slot outside it.
            data = new Sequence<>(data.subList(start, end));
            end -= start;
        }
        // Case 3: start > tail
        else {
            // Joins the head part and the tail part in queue order. Example: capacity 8, start 6,
            // end 2 keeps old slots 6, 7, 0, 1 and sets end to 2 - 6 + 8 = 4.
            Sequence<E> newQueue = new Sequence<>(data.subList(start, capacity));
            newQueue.addAll(data.subList(0, end));
            data = newQueue;
            end = end - start + capacity;
        }
        start = 0;
        capacity -= shrinkSize;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Sets the new capacity value. If the capacity is not greater than the queue size, then will throw out an exception.
     *
     * @param capacity New capacity.
     */
    public void setCapacity(int capacity) {

        // Exception capacity
        if (capacity < 0) {
            // Checked before the size test so a negative value gets its own message.
            throw new IllegalArgumentException("Capacity cannot be negative.");
        } else if (capacity <= this.getSize()) {
            throw new IllegalArgumentException(SHRINK_EXCEPTION_MESSAGE + this.getSize());
        }

        if (this.capacity == capacity) {
            return;
        }
        // The smallest accepted capacity is size + 1, which matches the spare slot shrink keeps.
        extend(capacity - this.capacity);
    }

    public int getIncrementSize() {
        // If incrementSize is unset then return the current size of the storage.
        if (incrementSize < 0) {
            // Unset means growth by the number of storage slots in use. A default queue grows from
            // capacity 10 to 20 when its tenth element is written.
            return data.size();
        }
        return incrementSize;
    }

    /**
     * Sets the new increment size, if the new increment size is 0, then the queue cannot grow any more.
     *
     * @param incrementSize New increment size.
     */
    public void setIncrementSize(int incrementSize) {
        int oldIncrementSize = this.incrementSize;
        this.incrementSize = incrementSize;

        // Leaving increment size 0 while the queue holds capacity - 1 elements grows it at once by
        // the new increment.
        if (this.incrementSize != 0 && oldIncrementSize == 0 && start == this.getNextIndex(end)) {
            this.extend(this.getIncrementSize());
        }
    }

    public boolean isEmpty() {
        return start == end;
    }

    public boolean isFull() {
        // Only a queue with increment size 0 can be full, at capacity - 1 elements. Any other
        // queue grows in enqueue instead.
        return this.incrementSize == 0 && start == this.getNextIndex(end);
    }

    public int getSize() {
        int size = end - start;

        // The special situation is that tail < head.
        if (size < 0) {
            // Example: capacity 10, start 7, end 2 gives 2 - 7 + 10 = 5 elements.
            size += capacity;
        }

        return size;
    }

    public E getHead() {
        if (this.isEmpty()) {
            throw new IllegalStateException("Queue is empty.");
        }

        return data.get(start);
    }

    public int getIndexOf(E element) {
        // If queue is empty.
        if (this.isEmpty()) {
            return -1;
        }

        // The general condition.
        if (start < end) {
            // Returned indexes are positions counted from the head, not storage slots.
            return data.subList(start, end).indexOf(element);
        }

        // The special situation is that start > end.
        else {
            int index = data.subList(start, capacity).indexOf(element);
            if (index >= 0) {
                return index;
            }

            index = data.subList(0, end).indexOf(element);
            if (index >= 0) {
                // Matches in the tail part come after the capacity - start elements of the head
                // part. Example: capacity 10, start 7, match at slot 1 gives 1 + 10 - 7 = 4.
                return index + capacity - start;
            }

            return -1;
        }
    }

    public int getLastIndexOf(E element) {
        // If queue is empty.
        if (this.isEmpty()) {
            return -1;
        }

        // The general condition.
        if (start < end) {
            return data.subList(start, end).lastIndexOf(element);
        } else {
            // The tail part is searched first because it holds the later elements in queue order.
            int index = data.subList(0, end).lastIndexOf(element);
            if (index >= 0) {
                return index + capacity - start;
            }

            index = data.subList(start, capacity).lastIndexOf(element);
            return index;
        }
    }

    public void enqueue(E element) {
        if (this.isFull()) {
            throw new IllegalStateException("Queue is full.");
        }

        // Slots past the stored list are appended, because capacity may run ahead of storage after
        // an unwrapped extend or a shrink.
        if (end < data.size()) {
            data.set(end, element);
        } else {
            data.add(element);
        }

        // While the queue is full; a queue of capacity 0 grows to 1 first, which is still full.
        while (start == this.getNextIndex(end)) {
            // Growth happens after the write but before end moves, so end never reaches start on a
            // non-empty queue. With increment size 0 this case was already refused by isFull.
            this.extend(this.getIncrementSize());
        }

        end = this.getNextIndex(end);
    }

    public void dequeue() {
        // If the queue is empty.
        if (this.isEmpty()) {
            throw new IllegalStateException("Queue is empty.");
        }

        // The slot is cleared so the queue keeps no reference to a removed element.
        data.set(start, null);
        start = this.getNextIndex(start);

        // If the queue is empty, then will set start and end zero.
        if (start == end) {
            // Reset on empty so later elements start again from slot 0.
            end = 0;
            start = 0;
        }
    }

    public void clear() {
        // If the queue is empty.
        if (start == end) {
            end = 0;
            start = 0;
            return;
        }

        // The general condition.
        if (start < end) {
            for (int i = start; i < end; i++) {
                data.set(i, null);
            }
        }

        // The special situation is that start > end.
        else {
            for (int i = start; i < capacity; i++) {
                data.set(i, null);
            }

            for (int i = 0; i < end; i++) {
                data.set(i, null);
            }
        }

        end = 0;
        start = 0;
    }

    /**
     * Moves slots start to end - 1 down one place each, overwriting slot start - 1. Slot end - 1
     * keeps its old value. Requires 1 <= start <= end <= capacity. The parameters shadow the
     * fields.
     */
    private void leftShift(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("Start cannot be greater than end.");
        } else if (start < 1) {
            throw new IndexOutOfBoundsException("Index: " + (start - 1));
        } else if (end > capacity) {
            throw new IndexOutOfBoundsException("Index: " + (end - 1) + ", Size: " + capacity);
        }

        if (start == end) {
            return;
        }

        for (int i = start; i < end; i++) {
            data.set(i - 1, data.get(i));
        }
    }

    /**
     * Moves slots start to end - 1 up one place each, overwriting slot end. Slot start keeps its
     * old value. Requires 0 <= start <= end < capacity. The parameters shadow the fields.
     */
    private void rightShift(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("Start cannot be greater than end.");
        } else if (start < 0) {
            throw new IndexOutOfBoundsException("Index: " + start);
        } else if (end >= capacity) {
            throw new IndexOutOfBoundsException("Index: " + end + ", Size: " + capacity);
        }

        if (start == end) {
            return;
        }

        for (int i = end; i > start; i--) {
            data.set(i, data.get(i - 1));
        }
    }

    /**
     * Removes the first occurrence of the specified element (compared by identity) from the queue.
     * The shorter side of the queue around the element is shifted to close the gap.
     * If the element is null or does not exist in the queue, then do nothing.
     *
     * @param element The element to be removed from the queue.
     */
    public void remove(E element) {

        // Exception situation:
        if (element == null) {
            return;
        } else if (start == end) {
            return;
        }

        // general situation
        if (start < end) {
            // Elements are matched by identity. Here i - start elements lie before the match and
            // end - i - 1 after it; on a tie the part after is shifted.
            for (int i = start; i < end; i++) {
                if (data.get(i) == element) {
                    // The part before the element is shorter, shift it right.
                    if (i - start < end - i - 1) {
                        // Slides the front part over the match, then clears the vacated head slot.
                        this.rightShift(start, i);
                        data.set(start, null);
                        start++;
                    }
                    // The part after the element is shorter, shift it left.
                    else {
                        this.leftShift(i + 1, end);
                        data.set(end - 1, null);
                        end--;
                    }

                    // If the queue is empty, then will set start and end zero.
                    if (start == end) {
                        end = 0;
                        start = 0;
                    }

                    return;
                }
            }
        }
        // Special situation
        else {
            // Elements from start to the end of the storage.
            for (int i = start; i < capacity; i++) {
                // In the head part, the elements after the match are the rest of this part plus
                // the end elements of the tail part.
                if (data.get(i) == element) {
                    // The part before the element is shorter, shift it right.
                    if (i - start < capacity - i - 1 + end) {
                        this.rightShift(start, i);
                        data.set(start, null);
                        start++;
                        if (start >= capacity) {
                            start = 0;
                        }
                    }
                    // The part after the element is shorter, shift it left.
                    else {
                        // Closes the gap in the head part, carries slot 0 into the last slot, then
                        // shifts the tail part down so it loses one slot.
                        this.leftShift(i + 1, capacity);
                        if (end == 0) {
                            // The tail is at index 0, so the queue now ends at the last slot.
                            data.set(capacity - 1, null);
                            end = capacity - 1;
                            // If the queue is empty, then will set start and end zero.
                            if (start == end) {
                                end = 0;
                                start = 0;
                            }
                        } else {
                            data.set(capacity - 1, data.get(0));
                            if (end > 1) {
                                this.leftShift(1, end);
                            }
                            data.set(end - 1, null);
                            end--;
                        }
                    }

                    return;
                }
            }

            // Elements from the beginning of the storage to end.
            for (int i = 0; i < end; i++) {
                // In the tail part, capacity - start + i elements lie before the match and end - i
                // - 1 after it; here a tie shifts the part before.
                if (data.get(i) == element) {
                    // The part before the element is shorter, shift it right.
                    if (capacity - start + i < end - i) {
                        this.rightShift(0, i);
                        // Carries the last storage slot over the wrap into slot 0 before the head
                        // part moves up.
                        data.set(0, data.get(capacity - 1));
                        if (start < capacity - 1) {
                            this.rightShift(start, capacity - 1);
                        }
                        data.set(start, null);
                        start++;
                        if (start >= capacity) {
                            start = 0;
                        }
                    }
                    // The part after the element is shorter, shift it left.
                    else {
                        this.leftShift(i + 1, end);
                        data.set(end - 1, null);
                        end--;
                    }

                    return;
                }
            }
        }
    }

    /**
     * Returns a new list of the elements from head to tail.
     */
    public List<E> toList() {
        // The list is always new and in queue order, so changes to it do not affect the queue. An
        // empty queue gives an empty list.
        Sequence<E> sequence;
        if (start < end) {
            sequence = new Sequence<>(data.subList(start, end));
        } else if (start > end) {
            sequence = new Sequence<>(data.subList(start, capacity));
            sequence.addAll(data.subList(0, end));
        } else {
            sequence = new Sequence<>();
        }
        return sequence;
    }

    @Override
    public CircularQueue<E> clone() {
        CircularQueue<E> queue;
        try {
            queue = (CircularQueue<E>) super.clone();
            // The storage list is copied so the two queues change independently, while the
            // elements themselves are shared.
            queue.data = data.clone();
            return queue;
        } catch (CloneNotSupportedException e) {
            // this should never happen since we are cloneable
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CircularQueue<?> that)) return false;

        // incrementSize is compared as stored, so unset (-1) and an explicit value differ even
        // when getIncrementSize returns the same number.
        EqualsBuilder equalsBuilder = new EqualsBuilder().append(capacity, that.capacity).append(incrementSize, that.incrementSize)
                .append(start, that.start).append(end, that.end);

        // If this queue is empty, only the settings and positions are compared.
        if (start == end) {
            return equalsBuilder.isEquals();
        }
        else if (equalsBuilder.isEquals()) {
            // The settings and positions matched, so the live slots are now compared at the same
            // storage indexes in both queues.
            equalsBuilder = new EqualsBuilder();
            if (start < end) {
                for (int i = start; i < end; i++) {
                    equalsBuilder.append(data.get(i), that.data.get(i));
                }
            } else {
                for (int i = start; i < capacity; i++) {
                    equalsBuilder.append(data.get(i), that.data.get(i));
                }
                for (int i = 0; i < end; i++) {
                    equalsBuilder.append(data.get(i), that.data.get(i));
                }
            }
            return equalsBuilder.isEquals();
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same settings and live elements that equals compares, so equal queues hash
        // alike.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37).append(capacity).append(incrementSize);
        if (start == end) {
            return hashCodeBuilder.hashCode();
        } else {
            if (start < end) {
                for (int i = start; i < end; i++) {
                    hashCodeBuilder.append(data.get(i));
                }
            } else {
                for (int i = start; i < capacity; i++) {
                    hashCodeBuilder.append(data.get(i));
                }
                for (int i = 0; i < end; i++) {
                    hashCodeBuilder.append(data.get(i));
                }
            }
            return hashCodeBuilder.hashCode();
        }
    }
}
