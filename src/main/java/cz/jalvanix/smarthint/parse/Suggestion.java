/*
 * Common base for hint results: getText supplies both the displayed text and toString, and getKind
 * returns a SuggestionKind constant. Each subclass decides what isValid means.
 */
package cz.jalvanix.smarthint.parse;

/**
 * Abstract base for hint suggestions.
 */
public abstract class Suggestion {

    public abstract String getText();

    /**
     * Gets the suggestion kind
     */
    public abstract int getKind();

    public abstract boolean isValid();

    @Override
    public String toString() {
        return getText();
    }

    public static final class SuggestionKind {
        public static final int TEXT = 1;
        public static final int PAGE = 2;

        private static final int[] VALUES = { TEXT, PAGE };
    }
}
