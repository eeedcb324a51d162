package cz.jalvanix.smarthint.data;

import java.util.List;

/**
 * Groups one unit with its ECUs and failure modes.
 */
public final class AlarmData {
    private EcuUnit unit;
    public List<EcuInfo> ecus;
    public List<FailureMode> failureModes;

    public AlarmData(EcuUnit unit, List<EcuInfo> ecus, List<FailureMode> failureModes) {
        this.unit = unit;
        this.ecus = ecus;
        this.failureModes = failureModes;
    }
}
