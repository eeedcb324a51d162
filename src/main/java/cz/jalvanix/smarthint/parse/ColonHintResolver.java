/*
 * Turns a colon-separated reference hint into a page suggestion, taking volume from its second
 * field and chapter from its third field, then looking up their descriptors.
 */
package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;
import cz.jalvanix.smarthint.data.AlarmData;

final class ColonHintResolver implements HintParser.Resolver {

    private final AlarmSearchSession config;

    ColonHintResolver(AlarmSearchSession config) {
        this.config = config;
    }

    @Override
    public Suggestion resolve(String hintText) {

        AlarmData data = config.ecuInfo;

        String[] values = hintText.split(":");
        // Non-digits are stripped, so "S: 123456, F: 12" splits into " 123456, F" and " 12",
        // giving volume 123456 and chapter 12.
        int volume = Integer.parseInt(values[1].replaceAll("\\D+",""));
        int chapter = Integer.parseInt(values[2].replaceAll("\\D+",""));

        PageSuggestion suggestion = new PageSuggestion(volume, chapter, 0, 0);
        suggestion.resolveDescriptors(data);
        return suggestion;
    }
}
