package org.zennovel.config;

import java.util.NoSuchElementException;

/**
 * Thrown to indicate that the requested configuration does not exist.
 */
public class NoSuchConfigurationException extends NoSuchElementException {
	/**
	 * As a NoSuchElementException it is unchecked, and handlers for that type also catch it when
	 * Configuration.assertionNotSet throws it.
	 */
	private static final long serialVersionUID = -8576807666326085939L;

	/**
	 * Constructs a <code>NoSuchConfigurationException</code> with
	 * <tt>null</tt> as its error message string.
	 */
	public NoSuchConfigurationException() {
		super();
	}

	/**
	 * Constructs a <code>NoSuchConfigurationException</code>, saving a
	 * reference to the error message string <tt>s</tt> for later retrieval by the
	 * <code>getMessage</code> method.
	 *
	 * @param s the detail message.
	 */
	public NoSuchConfigurationException(String s) {
		super(s);
	}
}
