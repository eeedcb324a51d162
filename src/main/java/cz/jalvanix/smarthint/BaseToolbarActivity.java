/*
 * Gives subclasses a shared onCreate. It calls initContent first, so the subclass must set a
 * layout containing main_toolbar there, then makes that toolbar the action bar and shows an Up
 * arrow unless shouldShowHomeUp returns false.
 */
package cz.jalvanix.smarthint;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * A base class for activities with tool bar.
 */
public abstract class BaseToolbarActivity extends Activity {
    /**
     * Initialize regular activity content.
     */
    protected abstract void initContent();

    /**
     * @return true if the Home Up button is displayed
     */
    protected boolean shouldShowHomeUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContent();

        setActionBar(findViewById(R.id.main_toolbar));
        if (shouldShowHomeUp()) {
            final ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes the activity, returning to whatever lies beneath it on the
                // stack; other items go to the superclass.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
