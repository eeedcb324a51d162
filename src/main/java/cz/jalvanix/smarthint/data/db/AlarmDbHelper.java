/*
 * Supplies a read-only alarm database that ships as an app asset and runs plain whole-table
 * queries on it. prepareDatabase copies the asset into the app's database path when no file is
 * there or when the existing file reports a user version of 0 or less. query and loadFailureModes
 * read the database field, which nothing here opens, so it has to be assigned before they run.
 * onCreate and onUpgrade do nothing, because the schema comes from the copied file.
 */
package cz.jalvanix.smarthint.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.jalvanix.fileutil.FileUtils;
import cz.jalvanix.smarthint.data.EcuUnit;
import cz.jalvanix.smarthint.data.FailureMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AlarmDbHelper extends SQLiteOpenHelper {
    private Context context;
    public SQLiteDatabase database;
    /**
     * Filled by UnitRepository.loadUnits; null until the first load.
     */
    public List<EcuUnit> units;
    public List<FailureMode> failureModes;

    public AlarmDbHelper(Context context) {
        super(context, "alarm_reader.db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public final Cursor query(String tableName, String orderByColumn) {
        Cursor cursor = database.query(tableName, null, null, null, null, null, orderByColumn);
        // Moving to the first row lets callers loop on isAfterLast without a first move; a null
        // orderByColumn adds no ORDER BY clause.
        cursor.moveToFirst();
        return cursor;
    }

    public final boolean prepareDatabase() {
        File databaseFile = context.getDatabasePath("alarm_reader.db");
        boolean exists = databaseFile.exists();
        boolean needsResource = !exists;
        if (exists) {
            try {
                SQLiteDatabase database = SQLiteDatabase.openDatabase(
                        databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                // A user version of 0 or less marks the file for replacement by the asset copy.
                needsResource = database.getVersion() <= 0;
                database.close();
            } catch (SQLException e) {
                // A file that exists but cannot be opened is not replaced; the method reports
                // failure instead.
                return false;
            }
        }
        if (needsResource) {
            try {
                File databaseDir = databaseFile.getParentFile();
                // Without the directory the copy would have no target, so a failed mkdirs ends
                // with false.
                if (!databaseDir.exists() && !databaseDir.mkdirs()) {
                    return false;
                }
                // The asset is read from databases/alarm_reader.db inside the app's assets.
                FileUtils.copyAsset(context.getAssets(), "databases" + File.separator +
                        "alarm_reader.db", databaseFile);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public final List<FailureMode> loadFailureModes() {
        List<FailureMode> result = new ArrayList<>();
        // No ordering is passed, so rows come in whatever order SQLite returns them.
        Cursor cursorData = query("ecu_failure_mode", null);
        while (!cursorData.isAfterLast()) {
            result.add(new FailureMode(cursorData
                    .getInt(cursorData.getColumnIndex("_id")),
                    cursorData.getString(cursorData.getColumnIndex("description"))));
            cursorData.moveToNext();
        }
        cursorData.close();
        return result;
    }
}
