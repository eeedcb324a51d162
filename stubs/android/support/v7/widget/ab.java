package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the support library's compat TextView (obfuscated as ab): the platform TextView.
 */
public class ab extends TextView {
    public ab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
