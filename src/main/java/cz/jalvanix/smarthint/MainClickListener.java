package cz.jalvanix.smarthint;

import android.view.View;

/**
 * Forwards a click on any view to MainActivity.onCloseSettingClick; built only through create.
 */
final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    private MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainClickListener(activity);
    }

    @Override
    public final void onClick(android.view.View v) {
        activity.onCloseSettingClick();
    }
}
