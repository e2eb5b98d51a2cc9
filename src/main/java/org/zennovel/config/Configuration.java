package org.zennovel.config;

import java.util.HashMap;
import java.util.Map;

import org.zennovel.CommonToolkit;

/**
 * A string-keyed map that also carries the line separator used when the map is printed.
 */
public class Configuration<T> extends HashMap<String, T> {
	private static final long serialVersionUID = -3730421535195022284L;

	/**
	 * Asserts that the specified name is set in the configuration.
	 * 
	 * @param configuration the configuration to assert.
	 * @param name          the specified name in the configuration.
	 * @exception NoSuchConfigurationException the assertion failed.
	 */
	public static void assertionNotSet(Configuration<?> configuration, String name) {
		Configuration.assertionNotSet(configuration, name, null);
	}

	/**
	 * Asserts that the specified name is set in the configuration.
	 * 
	 * @param configuration the configuration to assert.
	 * @param name          the specified name in the configuration.
	 * @param assertionName the object's name to assert.
	 * @exception NoSuchConfigurationException the assertion failed.
	 */
	public static void assertionNotSet(Configuration<?> configuration, String name, String assertionName) {
		// A null name counts as nothing to check, so no exception is thrown for it.
		if (name == null) {
			return;
		}

		String assertionMessage;
		// assertionName only changes the message; the lookup always uses name.
		if (assertionName != null) {
			assertionMessage = assertionName + " is not set.";
		} else {
			assertionMessage = name + " is not set.";
		}

		// A key mapped to null still counts as set, since only containsKey is checked. A null
		// configuration fails the same way as a missing key.
		if (configuration == null || !configuration.containsKey(name)) {
			throw new NoSuchConfigurationException(assertionMessage);
		}
	}

	/**
	 * A line separator to be used when outputting configuration. May be
	 * <code>\n</code> or <code>\r\n</code> or others.
	 * 
	 */
	private String lineSeparator = "\n";

	/**
	 * Constructs an empty HashMap with the specified initial capacity and load
	 * factor.
	 * <p>
	 * The capacity is the number of buckets in the hash table, and the initial
	 * capacity is simply the capacity at the time the hash table is created. The
	 * load factor is a measure of how full the hash table is allowed to get before
	 * its capacity is automatically increased. When the number of entries in the
	 * hash table exceeds the product of the load factor and the current capacity,
	 * the capacity is increased by calling the rehash method.
	 * <p>
	 * Generally, the default load factor (.75) offers a good trade-off between time
	 * and space costs. Higher values decrease the space overhead but increase the
	 * lookup cost (reflected in most of the operations of the HashMap class,
	 * including get and put). The expected number of entries in the map and its
	 * load factor should be taken into account when setting its initial capacity,
	 * so as to minimize the number of rehash operations. If the initial capacity is
	 * greater than the maximum number of entries divided by the load factor, no
	 * rehash operations will ever occur.
	 * 
	 * @param initialCapacity the initial capacity
	 * @param loadFactor      the load factor
	 * @throws IllegalArgumentException if the initial capacity is negative or the
	 *                                  load factor is nonpositive
	 */
	public Configuration(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Constructs an empty HashMap with the specified initial capacity and the
	 * default load factor (0.75).
	 * 
	 * @param initialCapacity the initial capacity.
	 * @throws IllegalArgumentException if the initial capacity is negative.
	 */
	public Configuration(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Constructs an empty HashMap with the default initial capacity (16) and the
	 * default load factor (0.75).
	 */
	public Configuration() {
		super();
	}

	/**
	 * Constructs a new HashMap with the same mappings as the specified Map. The
	 * HashMap is created with default load factor (0.75) and an initial capacity
	 * sufficient to hold the mappings in the specified Map.
	 * 
	 * @param m the map whose mappings are to be placed in this map
	 * @throws NullPointerException if the specified map is null
	 */
	public Configuration(Map<? extends String, ? extends T> m) {
		// The new map starts with the "\n" separator; a source Configuration's own separator is
		// not carried over.
		super(m);
	}

	/**
	 * Gets the current line separator.
	 * 
	 * @return the current line separator.
	 */
	public String getLineSeparator() {
		return lineSeparator;
	}

	/**
	 * Sets the line separator to be used when output configuration.
	 * 
	 * @param lineSeparator the line separator, may be <code>\n</code> or
	 *                      <code>\r\n</code> or others.
	 */
	public void setLineSeparator(String lineSeparator) {
		if (lineSeparator == null) {
			throw new NullPointerException("Invalid line separator.");
		} else if (lineSeparator.isEmpty()) {
			throw new IllegalArgumentException("Line separator cannot be empty.");
		}
		this.lineSeparator = lineSeparator;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Configuration<T> clone() {
		// The cast is unchecked because HashMap.clone returns Object. The clone keeps this line
		// separator but shares the value objects with the original.
		return (Configuration<T>) super.clone();
	}

	@Override
	public String toString() {
		// The text depends on lineSeparator, while equality ignores it, so two equal maps may
		// print differently.
		return CommonToolkit.map2String(this, lineSeparator);
	}
}
