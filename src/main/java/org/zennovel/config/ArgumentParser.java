package org.zennovel.config;

import java.util.ArrayList;

import org.zennovel.structure.Pair;

/**
 * Holds named defaults and splits a "--key value" argument list into a configuration plus the
 * arguments that belong to no pair.
 */
public class ArgumentParser {
	/**
	 * The default configuration used by the argument parser.
	 */
	private Configuration<String> defaultConfiguration = new Configuration<String>();

	/**
	 * Gets the default value of the specified argument. If no such argument, the
	 * method returns <code>null</code>.
	 * 
	 * @param name the argument name.
	 * @return the default value of the specified argument.
	 */
	public synchronized String getDefaultArgument(String name) {
		return defaultConfiguration.get(name);
	}

	/**
	 * Adds the specified argument and sets default value.
	 * 
	 * @param name         the argument name.
	 * @param defaultValue the default value.
	 * @exception NullPointerException     if <code>name</code> is
	 *                                     <code>null</code>.
	 * @exception IllegalArgumentException if <code>name</code> is empty.
	 */
	public synchronized void addArgument(String name, String defaultValue) {
		if (name == null) {
			throw new NullPointerException("Invalid argument name.");
		} else if (name.isEmpty()) {
			throw new IllegalArgumentException("Argument name cannot be empty.");
		} else if (defaultValue == null) {
			defaultConfiguration.remove(name);
			return;
		}

		defaultConfiguration.put(name, defaultValue);
	}

	/**
	 * Removes an argument by the specified name.
	 * 
	 * @param name the argument name.
	 */
	public synchronized void removeArgument(String name) {
		if (name == null || name.isEmpty()) {
			return;
		}

		defaultConfiguration.remove(name);
	}

	/**
	 * Clears all arguments (and removes all default values).
	 */
	public synchronized void clearArguments() {
		defaultConfiguration.clear();
	}

	/**
	 * Parses the argument list.
	 * 
	 * @param arguments the raw argument list. Arguments should be by successive
	 *                  definition like <code>--key value</code>.
	 * @return a pair object of the configuration and the remaining arguments.
	 */
	public synchronized Pair<Configuration<String>, String[]> parse(String[] arguments) {
		// Parsing fills a copy, so the defaults stay unchanged. A parsed key overrides its
		// default, and a repeated key keeps its last value.
		Configuration<String> configuration = new Configuration<String>(defaultConfiguration);
		ArrayList<String> unknownArgumentsList = new ArrayList<String>(arguments.length);

		// Currently analyzing argument name.
		String currentName = null;

		// Whether the next argument is the value of the current name.
		boolean isValue = false;

		for (String argument : arguments) {
			if (!isValue) {
				// This argument is an argument name.
				if (argument.startsWith("--") && argument.length() > 2) {
					currentName = argument.substring(2);
					isValue = true;
				}
				// This argument is not a name but something else.
				else {
					unknownArgumentsList.add(argument);
				}
			} else {
				// The token after a name is always taken as its value, even when it starts with
				// "--", so "--a --b" sets a to "--b".
				configuration.put(currentName, argument);
				isValue = false;
			}
		}

		// A name at the very end with no value after it is neither stored nor returned. Remaining
		// arguments keep their input order.
		return new Pair<Configuration<String>, String[]>(configuration, unknownArgumentsList.toArray(new String[0]));
	}

}
