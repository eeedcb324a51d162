package android.a.a;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the data binding library's TextView adapter (obfuscated as a).
 */
public class a {
    /** Sets the text only when it differs from the one shown. */
    public static void a(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
