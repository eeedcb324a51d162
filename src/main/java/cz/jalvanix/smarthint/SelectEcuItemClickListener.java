/*
 * Forwards a list item click to SelectEcuActivity.onItemClick with only the position; create is
 * the only way to build one because the constructor is private.
 */
package cz.jalvanix.smarthint;

import android.widget.AdapterView;

final class SelectEcuItemClickListener implements AdapterView.OnItemClickListener {

    private final SelectEcuActivity activity;

    private SelectEcuItemClickListener(SelectEcuActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(SelectEcuActivity activity) {
        return new SelectEcuItemClickListener(activity);
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        activity.onItemClick(position);
    }
}
