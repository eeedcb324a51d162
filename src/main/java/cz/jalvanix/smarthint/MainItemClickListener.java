/*
 * Forwards a list item click to MainActivity.onItemClick with only the position; the parent view,
 * item view and row id are discarded.
 */
package cz.jalvanix.smarthint;

import android.widget.AdapterView;

final class MainItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    private MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The only way to build one; the constructor is private.
     */
    public static AdapterView.OnItemClickListener create(MainActivity activity) {
        return new MainItemClickListener(activity);
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        activity.onItemClick(position);
    }
}
