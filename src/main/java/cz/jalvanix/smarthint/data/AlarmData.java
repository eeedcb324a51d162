package cz.jalvanix.smarthint.data;

import java.util.List;

/**
 * Groups one unit with its SPN codes and failure modes.
 */
public final class AlarmData {
    private EcuUnit unit;
    public List<SpnCode> spnCodes;
    public List<FailureMode> failureModes;

    public AlarmData(EcuUnit unit, List<SpnCode> spnCodes, List<FailureMode> failureModes) {
        this.unit = unit;
        this.spnCodes = spnCodes;
        this.failureModes = failureModes;
    }
}
