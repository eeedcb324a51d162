/*
 * Turns text typed into the alarm box into an opened alarm. afterTextChanged copies the box text
 * into searchText and tints the OK button while that text is non-empty. An OK click runs the text
 * through a HintEngine and hands the first suggestion to MainActivity.openAlarm, or shows a short
 * toast when there is none. Focus changes switch the box between an editing look and a smaller
 * hint look, stop or restart scanning on the activity, and show or hide the soft keyboard.
 */
package cz.jalvanix.smarthint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import cz.jalvanix.smarthint.parse.HintEngine;
import cz.jalvanix.smarthint.parse.Suggestion;

import java.util.List;

/**
* Controls a 'alarm box' on the main screen.
*/
public final class AlarmBoxController implements TextWatcher, View.OnFocusChangeListener {
    private MainActivity activity;
    private Button okButton;

    /**
     * Null until the first OK click with text; it is built then in COMPACT mode and reused for
     * every later click.
     */
    HintEngine searchEngine;
    String searchText = "";

    public AlarmBoxController(MainActivity activity) {
        this.activity = activity;

        okButton = activity.findViewById(R.id.main_btn_alarm_box_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text a click does nothing: no engine is built and no toast appears.
                if (searchText.length() != 0) {
                    if (searchEngine == null) {
                        searchEngine = new HintEngine();
                        searchEngine.init(HintEngine.EngineMode.COMPACT);
                    }
                    final List<Suggestion> resultList = searchEngine.find(searchText);

                    if (resultList.size() > 0) {
                        // Only the first suggestion is opened, so the order returned by find
                        // decides which alarm is shown.
                        activity.openAlarm(resultList.get(0));
                    } else {
                        Toast.makeText(activity, R.string.no_result_title, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setButtonActive(boolean active) {
        if (active) {
            okButton.getBackground()
                        .setColorFilter(activity.getColor(R.color.comap_green), PorterDuff.Mode.SRC_IN);
        } else {
            okButton.getBackground().clearColorFilter();
        }
    }

    @Override public final void afterTextChanged(Editable s) {
        searchText = s.toString();
        setButtonActive(searchText.length() > 0);
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes this listener is set only on an AutoCompleteTextView; any other view
        // throws ClassCastException.
        final AutoCompleteTextView textBox = (AutoCompleteTextView) v;
        if (hasFocus) {
            textBox.setText("");
            textBox.setTextSize(16.0F);
            textBox.setTextColor(activity.getColor(R.color.comap_black));
            activity.endScan(true);
        } else {
            textBox.setText(R.string.alarm_box_hint);
            textBox.setTextSize(14.0F);
            textBox.setTextColor(activity.getColor(R.color.comap_black_40));
            activity.restartScan(false);
        }
        // Placed after the setText calls, so the button ends inactive whatever text those calls
        // left in the box.
        setButtonActive(false);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(textBox, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(textBox.getWindowToken(), 0);
        }
    }

    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
