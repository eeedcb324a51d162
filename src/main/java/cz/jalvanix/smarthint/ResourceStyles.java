package cz.jalvanix.smarthint;

/**
 * Styleable attribute arrays of the app's own views.
 */
public final class ResourceStyles {
    public static final class Styleable {
        /** toolTipEnabled, toolTipTitle and toolTipMessage, at indices 0 to 2. */
        public static final int[] ToolTipTextView = R.styleable.ToolTipTextView;
    }
}
