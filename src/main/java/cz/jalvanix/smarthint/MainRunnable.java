/*
 * Packages onScanTimeout as a Runnable so it can be passed wherever a Runnable is expected; create
 * is the only way to build one.
 */
package cz.jalvanix.smarthint;

/**
 * Runnable that calls MainActivity.onScanTimeout when run.
 */
final class MainRunnable implements Runnable {

    private final MainActivity activity;

    private MainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainRunnable(activity);
    }

    @Override
    public final void run() {
        activity.onScanTimeout();
    }
}
