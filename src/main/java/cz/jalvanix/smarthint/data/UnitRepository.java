/*
 * Loads the units from the ecu_unit table sorted by name, once, and caches the list on the helper,
 * so every holder of the same helper gets the same list.
 */
package cz.jalvanix.smarthint.data;

import android.database.Cursor;

import cz.jalvanix.smarthint.data.db.AlarmDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class UnitRepository {
    public AlarmDbHelper dbHelper;
    public FailureCodeIndex failureCodes;

    public UnitRepository(AlarmDbHelper dbHelper, FailureCodeIndex failureCodes) {
        this.dbHelper = dbHelper;
        this.failureCodes = failureCodes;
    }

    public final List<EcuUnit> loadUnits() {
        // A null list means not yet loaded; an empty table caches an empty list and is not queried
        // again.
        if (dbHelper.units == null) {
            List<EcuUnit> result = new ArrayList<>();
            Cursor cursorData = dbHelper.query("ecu_unit", "name ASC");
            // query has already moved to the first row, so the loop reads until past the last one,
            // and an empty table is after-last at once.
            while (!cursorData.isAfterLast()) {
                result.add(new EcuUnit(cursorData
                        .getInt(cursorData.getColumnIndex("_id")),
                        cursorData.getString(cursorData.getColumnIndex("name")))
                );
                cursorData.moveToNext();
            }
            cursorData.close();
            dbHelper.units = result;
        }
        return dbHelper.units;
    }
}
