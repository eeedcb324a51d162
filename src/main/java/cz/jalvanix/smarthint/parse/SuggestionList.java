package cz.jalvanix.smarthint.parse;

import android.content.Context;

import cz.jalvanix.smarthint.ui.AlarmListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion data source
 */
public final class SuggestionList {

    public List<Suggestion> suggestions;
    public AlarmListAdapter adapter;

    public SuggestionList(Context context) {
        // The adapter is built over this list, and additions are reported to it through
        // notifyDataSetChanged().
        suggestions = new ArrayList<Suggestion>();
        adapter = new AlarmListAdapter(context, suggestions);
    }

    /**
     * Adds new suggestions to this list
     * @param newSuggestions
     *      The new suggestion values to add.
     * @return
     *      True, if there was any difference.
     */
    public final boolean addSuggestions(List<Suggestion> newSuggestions) {
        boolean dataChanged = false;
        for(Suggestion suggestion: newSuggestions) {
            // contains() uses equals(): page suggestions match on volume, chapter and page, and
            // text suggestions match on text.
            if (!suggestions.contains(suggestion)) {
                suggestions.add(suggestion); // add the new suggestion
                dataChanged = true;
            }
        }
        // Notify the adapter once per batch, and only when something was appended.
        if (dataChanged) {
            adapter.notifyDataSetChanged();
        }
        return dataChanged;
    }
}
