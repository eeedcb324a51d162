/*
 * Runs app startup unless opened in about mode. onCreate records the version code, requests the
 * camera permission and starts an AssetDataLoader. onDataReady opens the alarm database, fills the
 * shared AlarmSearchSession and starts an OcrInitTask, whose result arrives in onInitialized. The
 * main screen opens only when OCR is initialized and the camera permission is granted; both
 * onInitialized and the permission answer try to open it, so whichever comes second launches it.
 * Every failure shows an error dialog that finishes the activity.
 */
package cz.jalvanix.smarthint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.jalvanix.smarthint.data.UnitRepository;
import cz.jalvanix.smarthint.data.db.AlarmDbHelper;
import cz.jalvanix.smarthint.ocr.AppStatus;
import cz.jalvanix.smarthint.ocr.OcrInitTask;
import cz.jalvanix.smarthint.ocr.OcrInitTask.OcrInitListener;

import java.io.File;

/**
 * Welcome activity is displayed on application start.
 * Application initialization process is done here.
 */
public class WelcomeActivity extends Activity implements OcrInitListener, AssetDataLoader.DataCallback {
    /** Request code under which the answer to the camera permission request arrives. */
    private static final int CAMERA_PERMISSION_REQUEST = 2;

    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * True when the stored version code is absent (-1) or lower than the current one; it makes the
     * loader wipe its data directories.
     */
    private boolean isUpgrade;

    /**
     * Trigger the main screen to start.
     */
    private void openMainActivity() {
        if (AppStatus.getInstance().isInitialized() && hasCameraPermission()) {
            progressBar.setVisibility(View.INVISIBLE);
            final Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this screen from the task, so Back from
            // the main screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The launch is posted 2000 ms later on this thread's looper, leaving the ready status
            // on screen in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                } }, 2000);
        }
    }

    private boolean hasCameraPermission() {
        return (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public final void onDataReady(DataLoadResult result) {
        // True only when the data loaded and the database opened; false shows the error dialog,
        // which finishes the activity.
        boolean dataReady = false;
        // A null result comes from an IOException in the loader.
        if (result != null) {
            final AlarmDbHelper dbHelper = new AlarmDbHelper(getApplicationContext());
            boolean databaseReady;
            // An already open database is reused. Otherwise a readable database is opened only
            // when prepareDatabase returns true, and false leads to the error dialog.
            if (dbHelper.database != null) {
                databaseReady = true;
            } else if (!dbHelper.prepareDatabase()) {
                databaseReady = false;
            } else {
                dbHelper.database = dbHelper.getReadableDatabase();
                databaseReady = true;
            }
            if (databaseReady) {
                final AlarmSearchSession session = AlarmSearchSession.getInstance();
                // The index combines the database helper with the loaded alarm files and is stored
                // in the shared session together with the data root.
                session.alarmIndex = new UnitRepository(dbHelper, result.failureCodes);
                session.dataPath = result.dataPath;
                dataReady = true;
            }
        }

        if (dataReady) {
            statusText.setText(R.string.init_ocr_engine);
            // OCR setup starts only after data and database are ready; its outcome comes back
            // through onInitialized.
            new OcrInitTask(this).execute();
        } else {
            DialogUtils.showErrorDialog(this, R.string.app_init_error);
        }
    }

    @Override
    public final void onInitialized(Boolean ocrResult) {
        // Both the task's result and the global AppStatus must report success; a null result would
        // throw on unboxing.
        if (ocrResult && AppStatus.getInstance().isInitialized()) {
            statusText.setText(R.string.app_ready_to_use);
            openMainActivity();
        } else {
            DialogUtils.showErrorDialog(this, R.string.ocr_init_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        progressBar = findViewById(R.id.welcome_pb_init);
        statusText = findViewById(R.id.welcome_tv_init);
        TextView legalNotice = findViewById(R.id.welcome_tv_legal_notice);
        TextView tvAppVersion = findViewById(R.id.welcome_tv_version);
        tvAppVersion.setText(String.format(getString(R.string.app_version), "1.0.0.6"));

        Bundle extras = getIntent().getExtras();
        // With the about extra set, the screen shows only the version and an underlined legal
        // notice link and performs no initialization; a missing extra means normal startup.
        if (extras != null && extras.getBoolean("extra_welcome_as_about", false)) {
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            legalNotice.setVisibility(View.VISIBLE);
            legalNotice.setPaintFlags(legalNotice.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            legalNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    startActivity(new Intent(WelcomeActivity.this, LegalNoticeActivity.class));
                }
            });
        } else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            isUpgrade = prefs.getInt("setting_code_version", -1) < 10000006;
            // The current version is saved at once, before loading finishes, so the upgrade wipe
            // runs only on the first start after a version change.
            prefs.edit().putInt("setting_code_version", 10000006).apply();

            // get camera permission
            if (!hasCameraPermission()) {
                if (BuildConfig.DEBUG) {
                    Log.d(ComApApplication.TAG, "Grant camera permission");
                }
                // The request does not block loading; the answer arrives later in
                // onRequestPermissionsResult with this code.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);

            }

            final File rootDir = getExternalFilesDir(null);
            if (rootDir == null) {
                // getExternalFilesDir returns null when shared storage is unavailable, and the app
                // cannot continue without a data root.
                DialogUtils.showErrorDialog(this, R.string.external_storage_not_available);
            } else {
                statusText.setText(R.string.init_app_resources);
                // The arguments go in the order prepareData reads them: root path, then the
                // upgrade flag.
                new AssetDataLoader(getAssets(), this).execute(rootDir.getPath(), isUpgrade);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length != 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (BuildConfig.DEBUG) {
                        Log.d(ComApApplication.TAG, "Granted");
                    }
                    openMainActivity();
                } else {
                    if (BuildConfig.DEBUG) {

                        Log.d(ComApApplication.TAG, "Permission not granted: results len = "
                                    + grantResults.length
                                    + " Result code = "
                                    + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
                    }
                    DialogUtils.showErrorDialog(this, R.string.no_camera_permission);
                }

                break;
            default:
                if (BuildConfig.DEBUG) {
                    Log.d(ComApApplication.TAG, "onRequestPermissionsResult default");
                }
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
