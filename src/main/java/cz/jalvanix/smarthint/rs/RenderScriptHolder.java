/*
 * Bundles a RenderScript context with a rectangle and a depth; only the context is set on
 * construction, so bounds starts null and depth 0.
 */
package cz.jalvanix.smarthint.rs;

import android.graphics.Rect;
import android.renderscript.RenderScript;

public final class RenderScriptHolder {
    public Rect bounds;
    public int depth;
    public RenderScript renderScript;

    public RenderScriptHolder(RenderScript renderScript) {
        this.renderScript = renderScript;
    }
}
