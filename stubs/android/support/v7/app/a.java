package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar (obfuscated as a), handing on to the platform's
 * ActionBar.
 */
public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the Home-up arrow, which selects android.R.id.home. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Shows the action bar. */
    public void d() {
        actionBar.show();
    }
}
