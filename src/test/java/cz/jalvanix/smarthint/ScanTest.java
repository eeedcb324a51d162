package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;

import cz.jalvanix.smarthint.parse.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void framesShowingHintsListThem() {
        MainActivity main = AppRunner.startMain().get();
        List<Suggestion> found = AlarmSearchSession.getInstance().alarmDataSource.suggestions;
        AppRunner.waitFor("a hint", () -> {
            AppRunner.showText(main, "S: 000100, F: 01");
            return !found.isEmpty();
        });
        assertEquals("Engine Oil Pressure (100/1/0/0)", found.get(0).getText());
    }
}
