/*
 * Tests the rules by which HintEngine turns recognized text into hints, without any camera. Before
 * each test the session singleton is rebuilt by hand with a single manual entry and a single ECU,
 * number 255, holding SPN 100 and FMI 1. That keeps every expected hint text fixed. FULL mode is
 * checked for how it counts sightings and forgets them. COMPACT mode is checked for resolving
 * codes and manual names on their first sighting.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.jalvanix.smarthint.data.AlarmData;
import cz.jalvanix.smarthint.data.AlarmEntry;
import cz.jalvanix.smarthint.data.EcuUnit;
import cz.jalvanix.smarthint.data.FailureCodeIndex;
import cz.jalvanix.smarthint.data.FailureMode;
import cz.jalvanix.smarthint.data.SpnCode;
import cz.jalvanix.smarthint.data.UnitRepository;
import cz.jalvanix.smarthint.parse.HintEngine;
import cz.jalvanix.smarthint.parse.PageSuggestion;
import cz.jalvanix.smarthint.parse.Suggestion;
import cz.jalvanix.smarthint.parse.TextSuggestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules by which the engine turns recognized text into hints. */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

    @Before
    public void session() {
        // The singleton is cleared first, so data left over from other tests cannot leak into this
        // one.
        AlarmSearchSession.clearInstance();
        AlarmSearchSession session = AlarmSearchSession.getInstance();
        FailureCodeIndex index = new FailureCodeIndex();
        // The entry is stored under its normalized key, while keys holds the display name.
        AlarmEntry entry = new AlarmEntry("Low Oil Pressure", FailureCodeIndex.normalize("Low Oil Pressure"), "/manual/Low Oil Pressure.htm");
        index.entries.put(entry.key, entry);
        index.keys.add(entry.name);
        session.alarmIndex = new UnitRepository(null, index);
        session.ecuInfo = new AlarmData(new EcuUnit(255, "ECU"),
                List.of(new SpnCode(100, "Engine Oil Pressure", "")), List.of(new FailureMode(1, "Below normal")));
        // A code with no matching ECU is shown under this name, for example "Unknown (999/1/2/3)".
        PageSuggestion.defaultName = "Unknown";
    }

    @Test
    public void fullModeCountsAHintOnceSeenTwice() {
        HintEngine engine = new HintEngine();
        engine.init(HintEngine.EngineMode.FULL);
        // In FULL mode the first sighting gives nothing and the second gives the hint. A third
        // sighting gives nothing again, because the hint has already been counted.
        assertTrue(engine.find("S: 000100, F: 01").isEmpty());
        assertEquals("Engine Oil Pressure (100/1/0/0)", texts(engine.find("S: 000100, F: 01")));
        assertTrue("a counted hint needs two new sightings", engine.find("S: 000100, F: 01").isEmpty());

        // This code is written with "8:" and no spaces. The test expects it to parse to the same
        // code as "S: 000100, F: 01" with one sighting recorded, which reset must then forget.
        engine.find("8:000100,F:01");
        engine.reset();
        assertTrue("reset forgets the sightings", engine.find("8:000100,F:01").isEmpty());
        assertEquals("Engine Oil Pressure (100/1/0/0)", texts(engine.find("8:000100,F:01")));

        // Code 1/2/3/4 is seen once, and then twenty other codes from 10/2/3/4 to 29/2/3/4 follow.
        // That pushes the first sighting out, so seeing 1/2/3/4 again counts as a first sighting.
        engine.find("1/2/3/4");
        for (int i = 10; i < 30; i++) {
            engine.find(i + "/2/3/4");
        }
        assertTrue("the oldest of more than 20 sightings is forgotten", engine.find("1/2/3/4").isEmpty());
    }

    @Test
    public void compactModeResolvesPagesAndManualNamesAtFirstSight() {
        HintEngine engine = new HintEngine();
        engine.init(HintEngine.EngineMode.COMPACT);

        // The code is written with "x" and a space as separators but comes out as 100/1/0/7.
        // COMPACT mode returns both codes at once, with 999 under the default name.
        List<Suggestion> pages = engine.find("100x1 0/7 and 999/1/2/3");
        assertEquals("Engine Oil Pressure (100/1/0/7), Unknown (999/1/2/3)", texts(pages));
        assertTrue(pages.get(0).isValid());
        assertFalse("no ECU matches the volume", pages.get(1).isValid());
        // The two hints differ only in the last field, 7 against 9, and still compare equal.
        assertEquals("the sheet is not compared", pages.get(0), engine.find("100/1/0/9").get(0));
        assertEquals("Below normal", ((PageSuggestion) pages.get(0)).failureMode.description);

        // Upper case and a missing space still match the one manual entry. The hint's label is the
        // path to the manual page.
        List<Suggestion> texts = engine.find("LOW OILPRESSURE");
        assertEquals(1, texts.size());
        assertEquals("/manual/Low Oil Pressure.htm", ((TextSuggestion) texts.get(0)).label);
        assertTrue(engine.find("Generator running").isEmpty());
    }

    /**
     * Joins the hint texts with ", " in list order, so the assertions compare both the content and
     * the order.
     */
    private static String texts(List<Suggestion> suggestions) {
        StringBuilder text = new StringBuilder();
        for (Suggestion suggestion : suggestions) {
            text.append(text.length() == 0 ? "" : ", ").append(suggestion.getText());
        }
        return text.toString();
    }
}
