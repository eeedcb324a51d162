package android.support.v4.c;

import android.content.Context;

/**
 * Stand-in for the support library's context compat helpers (obfuscated as a_2).
 */
public class a_2 {
    /** The colour of the resource, in the context's theme. */
    public static int c(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
