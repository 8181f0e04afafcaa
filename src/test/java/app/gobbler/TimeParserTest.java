/*
 * Checks that TimeParser reads the hour and minute of a 24-hour "HH:mm" text, 18 and 30 from
 * "18:30", and that a text with no time in it makes getHour throw ParseException.
 */
package app.gobbler;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeParserTest {

    @Test
    public void readsHourAndMinuteOfTwentyFourHourTime() {
        TimeParser parser = new TimeParser();
        assertEquals(18, parser.getHour("18:30"));
        assertEquals(30, parser.getMinute("18:30"));
    }

    /**
     * The test passes only if ParseException escapes the call.
     */
    @Test(expected = ParseException.class)
    public void refusesTextThatIsNoTime() {
        new TimeParser().getHour("noon");
    }
}
