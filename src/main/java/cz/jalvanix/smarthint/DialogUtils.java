/*
 * Shows an error dialog whose OK button and cancel both finish the calling activity through one
 * shared FinishListener.
 */
package cz.jalvanix.smarthint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A set of utilities related to Dialogs.
 *
 */
public final class DialogUtils {
    /**
     * A convenient dialog for error messages.
     * @param activity   a source activity
     * @param messageRes message string resource
     */
    public static void showErrorDialog(Activity activity, int messageRes) {
        final String message = activity.getString(messageRes);
        // One listener serves both paths, so dismissing by back press or an outside touch closes
        // the activity just as OK does.
        final FinishListener listener = new FinishListener(activity);
        new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setOnCancelListener(listener)
                    .setPositiveButton(R.string.ok, listener).show();
    }

    /**
     * Ignores which button was pressed; every click and every cancel finishes the activity.
     */
    static final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        private final Activity activity;

        FinishListener(Activity activity) {
            this.activity = activity;
        }

        @Override public final void onCancel(DialogInterface dialogInterface) {
            activity.finish();
        }

        @Override public final void onClick(DialogInterface dialogInterface, int which) {
            activity.finish();
        }
    }
}
