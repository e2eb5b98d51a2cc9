package org.zennovel.config;

/**
 * A class that implements this interface means an object of the class is
 * configurable.
 *
 * @param <T> the type of elements contained in the configuration.
 */
public interface Configurable<T> {
	/**
	 * Initialize the object via the specified configuration. Classes must first
	 * initialize before setting up if necessary.
	 * 
	 * @param configuration the specified configuration.
	 * @throws Exception if an error occurred in initialization.
	 */
	default void initialize(Configuration<? extends T> configuration) throws Exception {}

	/**
	 * Set up the object via the specified configuration. Classes must setup after
	 * initializing.
	 * 
	 * @param configuration the specified configuration.
	 * @throws Exception if an error occurred in setup.
	 */
	default void setup(Configuration<? extends T> configuration) throws Exception {}

	/**
	 * Cleans up the object. Classes must clean up before terminating.
	 * 
	 * @param configuration the specified configuration.
	 * @throws Exception if an error occurred in cleanup.
	 */
	default void cleanup(Configuration<? extends T> configuration) throws Exception {}
}
