/*
 * Checks ArgumentParser and Configuration together: parsing merges "--name value" options over
 * registered defaults and returns the leftover arguments, while Configuration reports missing
 * keys, prints itself as CSV-like text and clones independently.
 */
package org.zennovel.config;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.zennovel.structure.Pair;

public class ConfigurationTest {

	@Test
	void parsesArgumentsAgainstDefaults() {
		ArgumentParser parser = new ArgumentParser();
		parser.addArgument("host", "localhost");
		parser.addArgument("port", "80");

		// "--name" takes the next token as its value even though it starts with "--", "--verbose"
		// has no token left and is not stored, and "file.txt" follows no option, so it is returned
		// as left over.
		Pair<Configuration<String>, String[]> result = parser.parse(
				new String[] {"--port", "8080", "file.txt", "--name", "--x", "--verbose"});
		assertEquals("localhost", result.getFirst().get("host"));
		assertEquals("8080", result.getFirst().get("port"));
		assertEquals("--x", result.getFirst().get("name"));
		assertFalse(result.getFirst().containsKey("verbose"));
		assertArrayEquals(new String[] {"file.txt"}, result.getSecond());
		// Parsing never changes the registered defaults.
		assertEquals("80", parser.getDefaultArgument("port"));

		parser.removeArgument("host");
		assertNull(parser.getDefaultArgument("host"));
		parser.clearArguments();
		assertTrue(parser.parse(new String[0]).getFirst().isEmpty());
		assertThrows(NullPointerException.class, () -> parser.addArgument(null, "x"));
		assertThrows(IllegalArgumentException.class, () -> parser.addArgument("", "x"));
	}

	@Test
	void nullDefaultLeavesTheArgumentUnset() {
		ArgumentParser parser = new ArgumentParser();
		parser.addArgument("name", "x");
		// Adding a name again replaces its default; a null default leaves the key unset unless
		// given on the command line.
		parser.addArgument("name", null);
		assertThrows(NoSuchConfigurationException.class,
				() -> Configuration.assertionNotSet(parser.parse(new String[0]).getFirst(), "name"));
		assertEquals("y", parser.parse(new String[] {"--name", "y"}).getFirst().get("name"));
	}

	@Test
	void holdsAndChecksConfiguration() throws Exception {
		Configuration<String> configuration = new Configuration<>();
		configuration.put("a", "1");
		Configuration.assertionNotSet(configuration, "a");
		// A null key is not checked, so nothing is thrown.
		Configuration.assertionNotSet(configuration, null);
		NoSuchConfigurationException exception = assertThrows(NoSuchConfigurationException.class,
				() -> Configuration.assertionNotSet(configuration, "b"));
		assertEquals("b is not set.", exception.getMessage());
		exception = assertThrows(NoSuchConfigurationException.class,
				() -> Configuration.assertionNotSet(null, "b", "Port"));
		assertEquals("Port is not set.", exception.getMessage());

		configuration.setLineSeparator("\r\n");
		assertEquals("{\r\nkey,value\r\na,1\r\n}", configuration.toString());
		// The clone keeps the line separator but has its own entries, so adding "b" to it leaves
		// the original unchanged.
		Configuration<String> copy = configuration.clone();
		copy.put("b", "2");
		assertEquals("\r\n", copy.getLineSeparator());
		assertFalse(configuration.containsKey("b"));
		assertThrows(IllegalArgumentException.class, () -> configuration.setLineSeparator(""));

		// An anonymous class overriding nothing can call all three lifecycle methods.
		Configurable<String> component = new Configurable<>() {};
		component.initialize(configuration);
		component.setup(configuration);
		component.cleanup(configuration);
	}
}
