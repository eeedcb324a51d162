/*
 * Shows suggestions as rows with a title and an icon, reusing row views through a holder kept in
 * each row's tag. Text suggestions get the controller alarm icon and every other kind gets the ECU
 * icon. Invalid suggestions have their icon greyed by a color filter.
 */
package cz.jalvanix.smarthint.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalvanix.smarthint.R;
import cz.jalvanix.smarthint.parse.Suggestion;

import java.util.List;

public final class AlarmListAdapter extends ArrayAdapter<Suggestion> {

    public AlarmListAdapter(Context context, List<Suggestion> values) {
        super(context, R.layout.alarm_row_layout, values);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated and given a holder; a recycled row already carries one, so
        // findViewById runs once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list attaches the row itself.
            convertView = inflater.inflate(R.layout.alarm_row_layout, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.alarm_row_tv_alarm_title);
            holder.icon = convertView.findViewById(R.id.alarm_row_img_alarm_icon);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Suggestion item = getItem(position);

        // A null item leaves the row unchanged, which for a recycled view means the previous
        // item's title and icon.
        if (item != null) {
            holder.title.setText(item.getText());
            if (item.getKind() == Suggestion.SuggestionKind.TEXT) {
                holder.icon.setImageResource(R.drawable.ic_controller_alarm);
            } else {
                holder.icon.setImageResource(R.drawable.ic_ecu_alarm);
            }

            if (!item.isValid()) {
                // Context.getColor needs API level 23 or later.
                holder.icon.setColorFilter(
                        getContext().getColor(R.color.comap_black_40));
            } else {
                // a recycled row may still carry the filter of an invalid item
                holder.icon.clearColorFilter();
            }
        }

        return convertView;
    }

    /**
     * Caches the two child views of a row so they are not looked up on every bind.
     */
    private static final class ViewHolder {
        public TextView title;
        public ImageView icon;

        ViewHolder() {
        }
    }
}
