/*
 * Lists the ECU units loaded from the session's alarm index in a simple list under a toolbar. A
 * tap returns the chosen unit's id to the caller under "extra_selected_ecu" with RESULT_OK and
 * closes the activity.
 */
package cz.jalvanix.smarthint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cz.jalvanix.smarthint.data.EcuUnit;

/**
 * Activity letting the user select an ECU unit.
 *
 */
public class SelectEcuActivity extends Activity
{
  ArrayAdapter<EcuUnit> ecuAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_ecu);
    setActionBar(findViewById(R.id.main_toolbar));

    setTitle(R.string.select_ecu);

    ListView eculist = findViewById(R.id.select_ecu_lv_eculist);
    ecuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AlarmSearchSession.getInstance().alarmIndex.loadUnits());
    eculist.setAdapter(ecuAdapter);
    eculist.setOnItemClickListener(SelectEcuItemClickListener.create(this));
  }

  /**
   * The position comes from the list's item click, so it indexes the same adapter the list shows.
   */
  final void onItemClick(int position) {
    Intent intent = new Intent();
    intent.putExtra("extra_selected_ecu", ecuAdapter.getItem(position).id);
    setResult(RESULT_OK, intent);
    finish();
  }

}
