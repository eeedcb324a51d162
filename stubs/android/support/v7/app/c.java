package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's compat activity (obfuscated as c): an Activity whose
 * toolbar serves as the action bar through the platform's own support for it.
 */
public class c extends Activity {
    private a actionBar;

    /** Installs the toolbar as this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
        actionBar = new a(getActionBar());
    }

    /** The action bar that a(Toolbar) installed, or null before it. */
    public a d() {
        return actionBar;
    }
}
