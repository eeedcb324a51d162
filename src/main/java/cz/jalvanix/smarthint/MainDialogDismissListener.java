/*
 * Adapts a dialog button click to MainActivity.onDialogDismiss; the dialog and the button index
 * are discarded.
 */
package cz.jalvanix.smarthint;

import android.content.DialogInterface;

final class MainDialogDismissListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    private MainDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainDialogDismissListener(activity);
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        activity.onDialogDismiss();
    }
}
