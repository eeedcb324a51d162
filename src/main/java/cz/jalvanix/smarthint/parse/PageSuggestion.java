package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.data.AlarmData;
import cz.jalvanix.smarthint.data.FailureMode;
import cz.jalvanix.smarthint.data.SpnCode;

/**
 * Page number hint implementation.
 */
public final class PageSuggestion extends Suggestion {
    public int volume;
    public int chapter;
    public int page;
    private int sheet;              // Not compared in equals()

    public SpnCode spnCode;
    public FailureMode failureMode;

    /**
     * No lookup happens here; callers run resolveDescriptors() afterwards.
     */
    PageSuggestion(int volume, int chapter, int page, int sheet) {
        this.volume = volume;
        this.chapter = chapter;
        this.page = page;
        this.sheet = sheet;
    }

    /**
     * Parse the suggestion from original hint string.
     */
    public static PageSuggestion parse(String hintSource, AlarmData config) {
        /* Attempts to create a new page suggestion from the hint text */
        String[] values = hintSource.split("/");
        // Expects at least four slash-separated integers. Example: "12/3/45/6" gives volume 12,
        // chapter 3, page 45 and sheet 6.
        int volume = Integer.parseInt(values[0]);
        int chapter = Integer.parseInt(values[1]);
        int page = Integer.parseInt(values[2]);
        int sheet = Integer.parseInt(values[3]);
        PageSuggestion suggestion = new PageSuggestion(volume, chapter, page, sheet);
        suggestion.resolveDescriptors(config);
        return suggestion;
    }

    //noinspection DefaultLocale
    private String formatNumbers() {
        // Shows all four numbers, including sheet, even though equals() ignores sheet.
        return String.format("%d/%d/%d/%d", volume, chapter, page, sheet);
    }

    /**
     * Shared by all instances. It is the label used when the volume matches no ECU id.
     */
    public static String defaultName;

    @Override
    public String getText() {
        String windowName = (this.spnCode != null)
                    ? this.spnCode.name      // Resolved SPN name
                    : defaultName;        // SPN not known (default used)
        // Example: "Engine (12/3/45/6)", or defaultName in place of the SPN name when none was
        // found.
        return String.format("%s (%s)", windowName, formatNumbers());
    }

    final void resolveDescriptors(AlarmData config) {
        // The volume is matched against SPN ids. The first match wins, and no match leaves spnCode
        // null.
        SpnCode result = null;
        for (SpnCode spnCode : config.spnCodes) {
            if (spnCode.id == this.volume) {
                result = spnCode;
                break;
            }
        }
        this.spnCode = result;

        // The chapter is matched against failure mode ids the same way. failureMode can be null
        // whether or not spnCode is.
        FailureMode result2 = null;
        for (FailureMode failureMode : config.failureModes) {
            if (failureMode.id == this.chapter) {
                result2 = failureMode;
                break;
            }
        }
        this.failureMode = result2;
    }

    @Override
    public int getKind() {
        return SuggestionKind.PAGE;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the SPN code, so a missing failure mode still counts as valid.
        return this.spnCode != null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (other == this)
            return true;
        if (!(other instanceof PageSuggestion))
            return false;
        PageSuggestion otherSuggestion = (PageSuggestion)other;
        // Suggestions that differ only in sheet are equal, so SuggestionList keeps only the first
        // one.
        return (this.volume == otherSuggestion.volume && this.chapter == otherSuggestion.chapter
                && this.page == otherSuggestion.page);
    }
}
