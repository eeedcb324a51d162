package android.support.v4.b;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the support library's permission compat helpers (obfuscated as a), handing on to
 * the platform's runtime permissions.
 */
public class a {
    /** Request code under which WelcomeActivity receives the answer. */
    private static final int REQUEST_CODE = 2;

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Asks for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
