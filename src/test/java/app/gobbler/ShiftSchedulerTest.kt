/*
 * Checks ShiftScheduler's state at set times of a workday and a weekend day, after configure has
 * set the end of work. at builds local times with Calendar, cleared first so seconds and
 * milliseconds are zero. With an 18:00 end the states run Strive until 16:00, Waiting from 16:00,
 * GetOff from 18:00, and Rest in the late evening and through the night; Saturday is WeekEnd.
 */
package app.gobbler

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The shift widget's states: what the day's time gives for an end of work the user set. */
@RunWith(RobolectricTestRunner::class)
class ShiftSchedulerTest {

    // Monday 15 January 2024 (a weekday) at the given time, or Saturday the 20th.
    private fun at(hour: Int, minute: Int, day: Int = 15): Long =
        Calendar.getInstance().apply { clear(); set(2024, Calendar.JANUARY, day, hour, minute) }.timeInMillis

    @Test
    fun aWorkdayGoesFromStriveToWaitingToGetOffToRest() {
        // getHour and getMinute split "18:00" into 18 and 0 before configure gets them.
        ShiftScheduler.configure(ShiftScheduler.getHour("18:00"), ShiftScheduler.getMinute("18:00"))
        assertEquals(WorkState.Strive, ShiftScheduler.stateAt(at(9, 0)))
        assertEquals(WorkState.Strive, ShiftScheduler.stateAt(at(15, 59)))
        // 16:00, two hours before the end, is already Waiting, while 15:59 is still Strive.
        assertEquals(WorkState.Waiting, ShiftScheduler.stateAt(at(16, 0)))
        assertEquals(WorkState.GetOff, ShiftScheduler.stateAt(at(18, 0)))
        assertEquals(WorkState.Rest, ShiftScheduler.stateAt(at(23, 0)))
        // Rest runs past midnight until work begins at 8.
        assertEquals(WorkState.Rest, ShiftScheduler.stateAt(at(3, 0)))
        assertEquals(WorkState.WeekEnd, ShiftScheduler.stateAt(at(9, 0, day = 20)))
    }

    @Test
    fun anEndAfterTenAtNightHasNoGetOffAndRestBeginsAtTheEnd() {
        ShiftScheduler.configure(22, 30)
        assertEquals(WorkState.Waiting, ShiftScheduler.stateAt(at(22, 15)))
        assertEquals(WorkState.Rest, ShiftScheduler.stateAt(at(22, 45)))
        // With a 22:30 end, states holds no GetOff entry at all.
        assertEquals(false, ShiftScheduler.states.containsKey(WorkState.GetOff))
    }
}
