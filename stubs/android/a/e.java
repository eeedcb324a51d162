package android.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cz.jalvanix.smarthint.R;
import cz.jalvanix.smarthint.ecualarm.EcuAlarmBinding;

/**
 * Stand-in for the data binding library's entry point (obfuscated as e) together with the mapper
 * that the binding compiler generates for this app: it knows the one bound layout,
 * activity_ecu_alarm.
 */
public class e {
    /** Sets the activity's bound layout as its content and returns the layout's binding. */
    public static g a(Activity activity) {
        activity.setContentView(R.layout.activity_ecu_alarm);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        return EcuAlarmBinding.bind(root, null);
    }
}
