package cz.jalvanix.smarthint;

import cz.jalvanix.smarthint.data.FailureCodeIndex;

/**
 * A complete result of the data loading process.
 */
public final class DataLoadResult {
    /**
     * Root of the copied data; failureCodes indexes the alarm files of the manual.
     */
    String dataPath;
    private String manualPath;
    FailureCodeIndex failureCodes;

    public DataLoadResult(String dataPath, String manualPath, FailureCodeIndex failureCodes) {
        this.dataPath = dataPath;
        this.manualPath = manualPath;
        this.failureCodes = failureCodes;
    }
}
