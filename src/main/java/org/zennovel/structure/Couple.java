/*
 * Holds two values of one type as an unordered pair. equals accepts the other couple's elements
 * either in the same order or swapped. hashCode hashes both orders and combines them with XOR, so
 * swapped pairs get the same hash, in line with equals. clone first makes a shallow copy, then
 * tries to replace each element with a copy from CommonToolkit.tryToCopyWithClone.
 */
package org.zennovel.structure;

import java.io.Serializable;

import org.zennovel.CommonToolkit;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A pair of elements of the same type.
 * Equality does not depend on the order of the two elements.
 */
public class Couple<T> implements Cloneable, Serializable {

    private static final long serialVersionUID = 8910478204096226052L;

    private T element0;

    private T element1;

    public Couple() {
        element0 = null;
        element1 = null;
    }

    public Couple(T element0, T element1) {
        this.element0 = element0;
        this.element1 = element1;
    }

    /**
     * Reads the other couple through its getters, so a null argument throws NullPointerException.
     * The two element references are shared, not copied.
     */
    public Couple(Couple<? extends T> couple) {
        element0 = couple.getElement0();
        element1 = couple.getElement1();
    }

    public T getElement0() {
        return element0;
    }

    public void setElement0(T element0) {
        this.element0 = element0;
    }

    public T getElement1() {
        return element1;
    }

    public void setElement1(T element1) {
        this.element1 = element1;
    }

    @Override
    public Couple<T> clone() {
        try {
            Couple<T> couple = (Couple<T>)super.clone();
            // When the helper returns null, the field set by super.clone stays, still pointing at
            // the same object as this couple's element.
            Object temp = CommonToolkit.tryToCopyWithClone(element0);
            if (temp != null) {
                couple.element0 = (T)temp;
            }
            temp = CommonToolkit.tryToCopyWithClone(element1);
            if (temp != null) {
                couple.element1 = (T)temp;
            }
            return couple;
        } catch (CloneNotSupportedException e) {
            // this should never happen since we are cloneable
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Couple<?> couple)) return false;
        EqualsBuilder equalsBuilder0 = new EqualsBuilder();
        EqualsBuilder equalsBuilder1 = new EqualsBuilder();
        equalsBuilder0.append(element0, couple.element0).append(element1, couple.element1);
        equalsBuilder1.append(element0, couple.element1).append(element1, couple.element0);
        // For example, (a, b) equals (b, a) through the second builder. (a, a) and (a, b) fail
        // both builders.
        return equalsBuilder0.isEquals() || equalsBuilder1.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder0 = new HashCodeBuilder(17, 37);
        HashCodeBuilder hashCodeBuilder1 = new HashCodeBuilder(17, 37);
        hashCodeBuilder0.append(element0).append(element1);
        hashCodeBuilder1.append(element1).append(element0);
        // For (a, b), builder0 hashes a then b, and builder1 hashes b then a. For (b, a) the two
        // results trade places, and XOR ignores order, so the hash is the same. When both elements
        // are equal, the two hashes match and XOR gives 0.
        return hashCodeBuilder0.hashCode() ^ hashCodeBuilder1.hashCode();
    }
}
