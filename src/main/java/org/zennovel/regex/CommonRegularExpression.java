package org.zennovel.regex;

/**
 * Pattern strings anchored with ^ and $, so a match covers the whole input even under find.
 * ONLY_NUMBERS and PASSWORD use *, so they also accept the empty string.
 */
public final class CommonRegularExpression {
	/**
	 * All characters but line terminators.
	 */
	public static final String ALL_BUT_LINE_TERMINATORS = "^.*$";

	/**
	 * Only numbers, possibly none.
	 */
	public static final String ONLY_NUMBERS = "^[0-9]*$";

	/**
	 * An available character in a password. No Unicode characters.
	 */
	public static final String PASSWORD_CHARACTER = "[\\w`~!@#$%^&*()-=+\\[{\\]}\\\\|;:'\",<.>/?]";

	/**
	 * An available password.
	 */
	public static final String PASSWORD = ALL_BUT_LINE_TERMINATORS.replace(".", PASSWORD_CHARACTER);

	/**
	 * Returns a regular expression that only allows a specific amount of decimal
	 * digits.
	 * 
	 * @param n the specific amount (non-negative).
	 * @return a regular expression of the specific amount.
	 */
	public static String onlyNNumbers(int n) {
		if (n < 0) {
			throw new IllegalArgumentException("N cannot be negative.");
		}
		// With n = 3 this gives ^\d{3}$, matching "123" but not "12"; n = 0 matches only the empty
		// string.
		return "^\\d{" + n + "}$";
	}

	/**
	 * Returns a regular expression that allows at least n decimal digits.
	 * 
	 * @param n the specific amount (non-negative).
	 * @return a regular expression of at least n digits.
	 */
	public static String atLeastNNumbers(int n) {
		if (n < 0) {
			throw new IllegalArgumentException("N cannot be negative.");
		}
		// With n = 2 this gives ^\d{2,}$, so "12" and "12345" match while "1" does not.
		return "^\\d{" + n + ",}$";
	}

	/**
	 * Returns a regular expression that allows anywhere from m to n decimal digits
	 * (inclusive).
	 * 
	 * @param m the minimum amount (non-negative and smaller than or equal to n).
	 * @param n the maximum amount (non-negative and bigger than or equal to m).
	 * @return a regular expression of anywhere from m to n digits (inclusive).
	 */
	public static String mToNNumbers(int m, int n) {
		if (m < 0) {
			throw new IllegalArgumentException("M cannot be negative.");
		}
		if (n < 0) {
			throw new IllegalArgumentException("N cannot be negative.");
		}
		// With m = 1 and n = 3 this gives ^\d{1,3}$, matching "7" and "123" but not "1234".
		return "^\\d{" + m + "," + n + "}$";
	}

	/**
	 * Prevents instantiation of this utility class.
	 */
	private CommonRegularExpression() {
	}
}
