package cz.jalvanix.smarthint;

import android.view.View;

/**
 * Forwards long clicks to MainActivity.onCameraLongClick, whose result decides whether the event is
 * consumed.
 */
final class MainLongClickListener implements View.OnLongClickListener {

    private final MainActivity activity;

    private MainLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnLongClickListener create(MainActivity activity) {
        return new MainLongClickListener(activity);
    }

    @Override
    public final boolean onLongClick(android.view.View v) {
        return activity.onCameraLongClick();
    }
}
