/*
 * Shows the ECU alarm that was stored in the session's last result before this activity was
 * launched, bound through data binding. The activity listens to every tooltip text view in the
 * parameter box and shows one shared tooltip panel. It remembers which view opened the panel so
 * that only that view can hide it again.
 */
package cz.jalvanix.smarthint;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cz.jalvanix.smarthint.ecualarm.EcuAlarmBinding;
import cz.jalvanix.smarthint.parse.PageSuggestion;
import cz.jalvanix.smarthint.ui.ToolTipTextView;

/**
 * Activity showing details of an ECU alarm.
 *
 */
public class EcuAlarmActivity extends BaseToolbarActivity implements ToolTipTextView.ToolTipListener
{
  EcuAlarmBinding presenter;
  LinearLayout tooltip;
  View anchorView;

  @Override
  public final void onShowToolTip(View anchorView, String heading, String body)
  {
    this.anchorView = anchorView;
    presenter.setTitle(heading);
    presenter.setNote(body);
    tooltip.setVisibility(View.VISIBLE);
  }

  @Override
  protected final void initContent()
  {
    // The presenter assigned here must exist before onCreate passes the view model to it.
    presenter = DataBindingUtil.setContentView(this, R.layout.activity_ecu_alarm);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The cast assumes the caller stored a PageSuggestion, as openAlarm does for any suggestion
    // kind other than TEXT.
    PageSuggestion data = (PageSuggestion)AlarmSearchSession.getInstance().lastResult;
    presenter.setViewModel(data);
    setTitle(data.spnCode.name);

    tooltip = findViewById(R.id.ecu_alarm_tooltip);
    LinearLayout parameterBox = findViewById(R.id.ecu_alarm_ll_parameters);

    // Only direct children of the parameter box are checked, so nested tooltip views get no
    // listener.
    for(int i=0; i<parameterBox.getChildCount(); i++) {
      if(parameterBox.getChildAt(i) instanceof ToolTipTextView)
        ((ToolTipTextView)parameterBox.getChildAt(i)).setOnShowToolTipListener(this);
    }
  }

  @Override
  public void onHideToolTip(View anchorView)
  {
    // A hide request from a view other than the one that opened the tooltip is ignored, so it
    // cannot close the tooltip another view just opened.
    if(this.anchorView.equals(anchorView))
    {
      tooltip.setVisibility(View.GONE);
      this.anchorView = null;
    }
  }
}
