package cz.jalvanix.smarthint.parse;

/**
 * Generic text filter
 */
public interface Filter<T> {

    /**
     * Test the value for match; true accepts the value
     */
    boolean test(T value);
}
