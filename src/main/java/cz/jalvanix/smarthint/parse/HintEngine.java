package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Hint extracting and management engine.
 */
public final class HintEngine {

    /**
     * Registered hint parsers
     */
    public List<HintParser> parsers = new ArrayList<HintParser>();

    /**
     * Extracts a list of hints from the given source string.
     * @param text
     *      The sanitized data source.
     * @return
     *      The list of detected hints.
     */
    public final List<Suggestion> find(String text) {
        // Throws IllegalStateException unless init() has added at least one parser.
        checkInitialized();
        List<Suggestion> suggestions = new ArrayList<Suggestion>();
        // Results are appended in parser order, and duplicates across parsers are kept.
        for (HintParser parser: parsers) {
            suggestions.addAll(parser.parse(text));
        }
        return suggestions;
    }

    /**
     * Checks whether init() has been called.
     */
    public final void checkInitialized() {
        // An empty parser list is the only signal checked. An init() call with an unknown mode
        // leaves the list as it was, so this passes only if an earlier init() matched a mode.
        if (parsers.size() == 0) {
            throw new IllegalStateException("The engine is not initialized. Call the init() method first.");
        }
    }

    /**
     * Forgets every value the parsers have seen so far; the parsers stay, so find still works.
     */
    public final void reset() {
        for (HintParser parser : parsers) {
            parser.pending.items.clear();
        }
    }

    /**
     * Configures this engine according to current selected search mode
     */
    public final void init(int engineMode) {
        // Modes other than FULL and COMPACT match no case and change nothing.
        switch(engineMode) {
            case EngineMode.FULL:
                /* Full search mode: page numbers, references and error texts */
                AlarmSearchSession config = AlarmSearchSession.getInstance();
                // Clearing discards the old parsers and their queued counts, so frequency tracking
                // restarts from zero.
                parsers.clear();

                /* Page number parse and verification */
                parsers.add(new HintParser(
                        /* Extractor: */ new PageNumberExtractor(),
                        /* Pending queue: */ new FrequencyFilter<String>(),
                        /* Resolver: */ new PageHintResolver(config)
                ));

                /* Alarm code with reference number parse and verification */
                parsers.add(new HintParser(
                        /* Extractor: */ new ReferenceExtractor(),
                        /* Pending queue: */ new FrequencyFilter<String>(),
                        /* Resolver: */ new ColonHintResolver(config)
                ));

                /* Error text extraction and parse */
                FrequencyFilter<String> pending3 = new FrequencyFilter<String>();
                // Text candidates must pass the index's filter before they are queued. The page
                // and reference parsers queue every candidate.
                pending3.addFilter(config.alarmIndex.failureCodes.keyFilter());
                parsers.add(new HintParser(
                        /* Extractor: */ new TextExtractor(),
                        /* Pending queue: */ pending3,
                        /* Resolver: */ new TextHintResolver(config)
                ));
                // Without this break, FULL would fall into COMPACT and replace these parsers.
                break;

            // Compact mode uses threshold 1, so every accepted candidate is returned on the call
            // where it first appears.
            case EngineMode.COMPACT:
                /* Compact search mode: page numbers and error texts only */
                AlarmSearchSession config2 = AlarmSearchSession.getInstance();
                parsers.clear();

                /* Page number parse and verification */
                parsers.add(new HintParser(
                        /* Extractor: */ new PageNumberExtractor(),
                        /* Pending queue: (allow text once) */ new FrequencyFilter<String>(1),
                        /* Resolver: */ new CompactPageHintResolver(config2)
                ));

                /* Error text extraction and parse */
                FrequencyFilter<String> pending4 = new FrequencyFilter<String>(1);
                pending4.addFilter(config2.alarmIndex.failureCodes.keyFilter());
                parsers.add(new HintParser(
                        /* Extractor: */ new TextExtractor(),
                        /* Pending queue: */ pending4,
                        /* Resolver: */ new CompactTextHintResolver(config2)
                ));
                break;
        }
    }

    /**
     * Extract engine mode
     */
    public static final class EngineMode {
        /**
         * Mode codes passed to init().
         */
        public static final int FULL = 1;
        public static final int COMPACT = 2;

        private static final int[] VALUES = { FULL, COMPACT };

        public static int[] values() {
            // Returns a copy, so callers cannot alter the shared array.
            return VALUES.clone();
        }
    }
}
