/*
 * A LIFO stack over a Sequence whose last index is the top: push appends, pop removes the last
 * element, and peek reads it. clone and toList use Sequence.clone, so they return a new list that
 * holds the same element references. equals and hashCode delegate to the sequence, so two stacks
 * match when their elements match in order from bottom to top.
 */
package org.zennovel.structure;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A LIFO stack backed by a sequence.
 * The last element of the sequence is the top of the stack.
 */
public class Stack<E> implements Cloneable, Serializable {

    private static final long serialVersionUID = 1237195610351866856L;

    private Sequence<E> data;

    public Stack() {
        data = new Sequence<>();
    }

    public Stack(Collection<? extends E> initialElements) {
        data = new Sequence<>(initialElements);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int getSize() {
        return data.size();
    }

    /**
     * On an empty stack the index is -1, which ArrayList rejects with IndexOutOfBoundsException
     * rather than the IllegalStateException that pop throws.
     */
    public E peek() {
        return data.get(data.size() - 1);
    }

    public void push(E element) {
        data.add(element);
    }

    public void pop() {
        if (data.isEmpty()) {
            throw new IllegalStateException("Stack is empty.");
        }
        data.remove(data.size() - 1);
    }

    public void clear() {
        data.clear();
    }

    public List<E> toList() {
        return data.clone();
    }

    @Override
    public Stack<E> clone() {
        Stack<E> stack;
        try {
            stack = (Stack<E>) super.clone();
            stack.data = data.clone();
            return stack;
        } catch (CloneNotSupportedException e) {
            // this should never happen since we are cloneable
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stack<?> stack)) return false;

        return new EqualsBuilder().append(data, stack.data).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(data).toHashCode();
    }
}
