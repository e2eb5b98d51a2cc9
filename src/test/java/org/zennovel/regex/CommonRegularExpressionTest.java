/*
 * Checks the ready-made pattern strings and the pattern builders for digit counts by matching
 * whole strings against them.
 */
package org.zennovel.regex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class CommonRegularExpressionTest {

	@Test
	void validatesInputWithReadyPatterns() {
		assertTrue("any text".matches(CommonRegularExpression.ALL_BUT_LINE_TERMINATORS));
		assertFalse("two\nlines".matches(CommonRegularExpression.ALL_BUT_LINE_TERMINATORS));
		assertTrue("0123".matches(CommonRegularExpression.ONLY_NUMBERS));
		assertFalse("12a".matches(CommonRegularExpression.ONLY_NUMBERS));
		// The password pattern accepts ASCII symbols such as $, - and brackets, but rejects spaces
		// and non-ASCII letters.
		assertTrue("Pa$$w0rd-[x]!".matches(CommonRegularExpression.PASSWORD));
		assertFalse("pass word".matches(CommonRegularExpression.PASSWORD));
		assertFalse("pässword".matches(CommonRegularExpression.PASSWORD));

		// Exact, minimum and ranged digit counts; both range bounds are inclusive, so "7" fits
		// 1..3 while "1234" does not.
		assertTrue("123".matches(CommonRegularExpression.onlyNNumbers(3)));
		assertFalse("12".matches(CommonRegularExpression.onlyNNumbers(3)));
		assertTrue("12345".matches(CommonRegularExpression.atLeastNNumbers(2)));
		assertFalse("1".matches(CommonRegularExpression.atLeastNNumbers(2)));
		assertTrue("7".matches(CommonRegularExpression.mToNNumbers(1, 3)));
		assertFalse("1234".matches(CommonRegularExpression.mToNNumbers(1, 3)));
		// Negative counts are rejected when the pattern is built.
		assertThrows(IllegalArgumentException.class, () -> CommonRegularExpression.onlyNNumbers(-1));
		assertThrows(IllegalArgumentException.class, () -> CommonRegularExpression.mToNNumbers(-1, 2));
	}
}
