package org.zennovel.iterator;

/**
 * Exceptions thrown while iterating.
 */
public class IterateException extends RuntimeException {

	/**
	 * Unchecked, so it can be thrown from Iterator methods such as next, which declare no checked
	 * exceptions.
	 */
	private static final long serialVersionUID = 9191749503406896897L;

	/**
	 * Constructs an <code>IterateException</code>.
	 */
	public IterateException() {
		super();
	}

	/**
	 * Constructs an <code>IterateException</code>, saving a reference to the
	 * error message string <tt>message</tt> for later retrieval by the
	 * <code>getMessage</code> method.
	 *
	 * @param message the detail message.
	 */
	public IterateException(String message) {
		super(message);
	}

	/**
	 * Constructs a <code>IterateException</code>, saving a reference to the
	 * error message string <tt>message</tt> for later retrieval by the
	 * <code>getMessage</code> method.
	 * 
	 * @param   message   the detail message.
	 * @param   cause     the cause.
	 * 
	 */
	public IterateException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a <code>IterateException</code> with the specified cause.
	 * 
	 * @param   cause   the cause.
	 */
	public IterateException(Throwable cause) {
		super(cause);
	}
}
