/*
 * Holds one shared AlarmSearchSession, created lazily by getInstance. clearInstance drops it, so
 * the next getInstance builds a fresh one with a new HintEngine and empty fields, which callers
 * such as WelcomeActivity fill in directly.
 */
package cz.jalvanix.smarthint;

import cz.jalvanix.smarthint.data.AlarmData;
import cz.jalvanix.smarthint.data.UnitRepository;
import cz.jalvanix.smarthint.parse.HintEngine;
import cz.jalvanix.smarthint.parse.Suggestion;
import cz.jalvanix.smarthint.parse.SuggestionList;

/**
 * A container class to keep all data related to the one alarm search.
 */
public final class AlarmSearchSession {
    private static AlarmSearchSession instance = null;

    public UnitRepository alarmIndex;
    public String dataPath;

    public AlarmData ecuInfo;

    SuggestionList alarmDataSource;
    HintEngine searchEngine;
    Suggestion lastResult;

    private AlarmSearchSession() {
        // The engine exists from construction, unlike the other fields, which stay null until a
        // caller sets them.
        searchEngine = new HintEngine();
    }

    public static AlarmSearchSession getInstance() {
        if (instance == null) {
            instance = new AlarmSearchSession();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
