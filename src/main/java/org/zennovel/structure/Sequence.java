package org.zennovel.structure;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An ArrayList with swap and with element-wise equality and hashing.
 */
public class Sequence<E> extends ArrayList<E> {

    private static final long serialVersionUID = -3568259202492028840L;

    public Sequence() {
        super();
    }

    public Sequence(int initialCapacity) {
        super(initialCapacity);
    }

    public Sequence(Collection<? extends E> collection) {
        super(collection);
    }

    /**
     * Swaps the element at the specified position in this list with the element at the specified position.
     * @param index1 One of the elements to be swapped.
     * @param index2 The other of the elements to be swapped.
     */
    public void swap(int index1, int index2) {
        // Both indexes are checked before anything changes, so a bad index leaves the list
        // untouched.
        if (index1 < 0 || index1 >= super.size()) {
            throw new IndexOutOfBoundsException("Index: " + index1 + ", Site: " + super.size());
        }
        if (index2 < 0 || index2 >= super.size()) {
            throw new IndexOutOfBoundsException("Index: " + index2 + ", Site: " + super.size());
        }
        E temp = super.get(index1);
        super.set(index1, super.get(index2));
        super.set(index2, temp);
    }

    @Override
    public Sequence<E> clone() {
        // ArrayList.clone copies the list but shares its elements.
        return (Sequence<E>)super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another Sequence can be equal to a Sequence.
        if (!(o instanceof Sequence<?> that)) return false;

        // Compare the sizes first.
        int count = size();
        if (count != that.size()) {
            return false;
        }

        // EqualsBuilder compares array elements by content, not by reference.
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        for (int i = 0; i < count; i++) {
            equalsBuilder.append(super.get(i), that.get(i));
        }

        return equalsBuilder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        // Hashes the elements in order, so equal sequences hash alike.
        super.forEach(hashCodeBuilder::append);
        return hashCodeBuilder.toHashCode();
    }
}
