/*
 * Bridges layout callbacks from a view to the activity; create is the only way to obtain one
 * because the constructor is private.
 */
package cz.jalvanix.smarthint;

import android.view.View;

/**
 * Forwards every layout change to MainActivity.onCameraLayoutChange; the old and new bounds
 * are ignored.
 */
final class MainLayoutChangeListener implements View.OnLayoutChangeListener {

    private final MainActivity activity;

    private MainLayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnLayoutChangeListener create(MainActivity activity) {
        return new MainLayoutChangeListener(activity);
    }

    @Override
    public final void onLayoutChange(android.view.View v, int leftArg, int topArg, int rightArg, int bottomArg, int oldLeftArg, int oldTopArg, int oldRightArg, int oldBottomArg) {
        // Android calls this after each layout pass that changes the view's bounds.
        activity.onCameraLayoutChange();
    }
}
