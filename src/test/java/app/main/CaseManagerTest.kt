/*
 * Tests how CaseManager orders the start dialogs. setUp fills the shared cases() map with four
 * HomeCase entries in MainActivity's order, and each test requests and completes cases through the
 * global object. A request runs its block only once the cases before it are done; otherwise the
 * case is left PENDING. tearDown re-enables and clears the object, since its state would otherwise
 * leak into the next test.
 */
package app.main

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The order of the home screen's start dialogs, as MainActivity sets CaseManager up.
 */
@RunWith(RobolectricTestRunner::class)
class CaseManagerTest {

    /**
     * The cases whose run block was called, in the order they were called.
     */
    private val ran = ArrayList<DialogCase>()

    @Before
    fun setUp() {
        // Both the enabled flag and the map are global, so each test starts from the same state
        // whatever the previous test left.
        CaseManager.enabled = true
        CaseManager.cases().clear()
        // MainActivity.onCreate's set of cases.
        for (case in listOf(
            DialogCase.CASE_STEP_COUNT_PERMISSION,
            DialogCase.CASE_FREE_ACTIVITY,
            DialogCase.CASE_HOME_AD,
            DialogCase.CASE_FREE_ACTIVITY_LATER
        )) {
            CaseManager.cases()[case] = HomeCase(case)
        }
    }

    @After
    fun tearDown() {
        CaseManager.enabled = true
        CaseManager.cases().clear()
    }

    /**
     * Every request's block only records its case, so ran shows which requests fired and in what
     * order.
     */
    private fun request(case: DialogCase) = CaseManager.request(case) { ran.add(case) }

    @Test
    fun aLaterCaseWaitsForTheEarlierOnesAndRunsWhenTheyComplete() {
        request(DialogCase.CASE_HOME_AD)
        assertEquals(emptyList<DialogCase>(), ran)
        assertEquals(CaseState.PENDING, CaseManager.cases()[DialogCase.CASE_HOME_AD]!!.state)

        request(DialogCase.CASE_STEP_COUNT_PERMISSION)
        assertEquals(listOf(DialogCase.CASE_STEP_COUNT_PERMISSION), ran)

        // Completing step count resumes only the next code (free activity), which was never
        // requested, so the home ad still waits.
        CaseManager.complete(DialogCase.CASE_STEP_COUNT_PERMISSION)
        assertEquals(listOf(DialogCase.CASE_STEP_COUNT_PERMISSION), ran)

        request(DialogCase.CASE_FREE_ACTIVITY)
        CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
        assertEquals(
            listOf(DialogCase.CASE_STEP_COUNT_PERMISSION, DialogCase.CASE_FREE_ACTIVITY, DialogCase.CASE_HOME_AD),
            ran
        )
        // The home ad ran but nothing completed it, so it stays EXECUTING.
        assertEquals(CaseState.EXECUTING, CaseManager.cases()[DialogCase.CASE_HOME_AD]!!.state)
    }

    @Test
    fun whileDisabledOnlyTheStepCountCaseRuns() {
        CaseManager.enabled = false
        request(DialogCase.CASE_STEP_COUNT_PERMISSION)
        CaseManager.complete(DialogCase.CASE_STEP_COUNT_PERMISSION)
        request(DialogCase.CASE_FREE_ACTIVITY)

        assertEquals(listOf(DialogCase.CASE_STEP_COUNT_PERMISSION), ran)
        // A disabled manager skips the free activity without marking it completed.
        assertFalse(CaseManager.cases()[DialogCase.CASE_FREE_ACTIVITY]!!.completed)
    }

    @Test
    fun theLaterFreeActivityReplacesTheWaitingOne() {
        request(DialogCase.CASE_FREE_ACTIVITY_LATER)

        assertNull(CaseManager.cases()[DialogCase.CASE_FREE_ACTIVITY])
        assertEquals(CaseState.PENDING, CaseManager.cases()[DialogCase.CASE_FREE_ACTIVITY_LATER]!!.state)
        assertEquals(emptyList<DialogCase>(), ran)
    }
}
