package org.zennovel.structure;

/**
 * A pair of elements that may have different types.
 *
 * @param <F> the type of the first element.
 * @param <S> the type of the second element.
 */
public class Pair<F, S> {

    private final F first;

    private final S second;

    /**
     * Constructs a pair of the two elements.
     *
     * @param first the first element.
     * @param second the second element.
     */
    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Gets the first element.
     *
     * @return the first element.
     */
    public F getFirst() {
        return first;
    }

    /**
     * Gets the second element.
     *
     * @return the second element.
     */
    public S getSecond() {
        return second;
    }
}
