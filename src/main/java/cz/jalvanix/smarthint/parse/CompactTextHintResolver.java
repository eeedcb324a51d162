/*
 * Resolves a free-text hint by looking its text up in the session's failure codes and wrapping the
 * result with TextSuggestion.create. The session's alarmIndex is read on each call.
 */
package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;

/**
 * Free text hint resolver
 */
final class CompactTextHintResolver implements HintParser.Resolver {

    private final AlarmSearchSession config;

    CompactTextHintResolver(AlarmSearchSession config) {
        this.config = config;
    }

    @Override
    public Suggestion resolve(String hintText) {
        // Same lookup as TextHintResolver. This class serves compact mode.
        return TextSuggestion.create(hintText, config.alarmIndex.failureCodes.lookup(hintText));
    }
}
