/*
 * Holds an extracted alarm text and its looked-up label. The text is what gets shown and what
 * equality compares, so the label plays no part in either.
 */
package cz.jalvanix.smarthint.parse;

/**
 * Normal text alarm suggestion.
 */
public final class TextSuggestion extends Suggestion {
    public String text;
    public String label;
    private boolean valid;

    private TextSuggestion(String text, String label) {
        this.text = text;
        this.label = label;
        // Nothing here sets valid to false, so every instance reports valid.
        this.valid = true;
    }

    /**
     * Creates a new text suggestion object.
     */
    public static TextSuggestion create(String text, String label) {
        return new TextSuggestion(text, label);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getKind() {
        return SuggestionKind.TEXT;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (other == this)
            return true;
        if (!(other instanceof TextSuggestion))
            return false;
        TextSuggestion otherSuggestion = (TextSuggestion)other;
        // Comparing only the text lets SuggestionList skip a repeat of the same alarm text,
        // whatever its label.
        return this.text.equals(otherSuggestion.text);
    }
}
