/*
 * Forwards a long click on a list item to MainActivity.onItemLongClick, passing no item data at
 * all.
 */
package cz.jalvanix.smarthint;

import android.widget.AdapterView;

final class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final MainActivity activity;

    private MainItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemLongClickListener create(MainActivity activity) {
        return new MainItemLongClickListener(activity);
    }

    @Override
    public final boolean onItemLongClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        // The returned value decides consumption: true consumes the long click, so Android fires
        // no ordinary click after it.
        return activity.onItemLongClick();
    }
}
