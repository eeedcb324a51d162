/*
 * Maps a layout id to its generated binding: only activity_ecu_alarm is recognized, and its root
 * view is bound through EcuAlarmBinding with the given component.
 */
package android.databinding;

import android.view.View;

import cz.jalvanix.smarthint.R;
import cz.jalvanix.smarthint.ecualarm.EcuAlarmBinding;

/**
 * The mapper that the data binding compiler generates for the app: it knows the one bound layout,
 * activity_ecu_alarm.
 */
class DataBinderMapper {
    /** The app's minSdkVersion. */
    static final int TARGET_MIN_SDK = 23;

    /** The binding of the layout's root view, or null for a layout that is not bound. */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_ecu_alarm) {
            return EcuAlarmBinding.bind(view, component);
        }
        // Every other layout id ends here with null.
        return null;
    }
}
