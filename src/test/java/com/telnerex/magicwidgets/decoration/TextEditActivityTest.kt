/*
 * Starts TextEditActivity, optionally with "extra_text_content". The tests type into its edit
 * field, check that the preview mirrors it, and tap finish. Finish sets RESULT_OK with
 * "result_text_content" and hands the same text to the static textSavedListener. Because that
 * listener is static, tearDown clears it so one test's listener cannot collect another's text. The
 * keyboard test reaches the private keyboardHelper field by reflection and calls its callback
 * directly.
 */
package com.telnerex.magicwidgets.decoration

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import analytics2.KeyboardHeightDetector
import com.telnerex.magicwidgets.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The text editor of the text layers: it opens on the text it is given, mirrors typing into its
 * preview, and hands the text back through its result and the static listener.
 */
@RunWith(RobolectricTestRunner::class)
class TextEditActivityTest {

    @After
    fun tearDown() {
        TextEditActivity.textSavedListener = null
    }

    private fun start(text: String?): TextEditActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TextEditActivity::class.java)
        // With null, no extra is put, which is how the second test covers an editor that starts
        // empty.
        if (text != null) intent.putExtra("extra_text_content", text)
        return Robolectric.buildActivity(TextEditActivity::class.java, intent).setup().get()
    }

    @Test
    fun editsTheTextAndReturnsIt() {
        val saved = ArrayList<String>()
        // The listener appends each text it receives, so the list also shows how many times it was
        // called.
        TextEditActivity.textSavedListener = app.editor.StringCallback { saved.add(it) }
        val activity = start("Hello")
        val edit = activity.findViewById<EditText>(R.id.mw_input_edit_text)
        val preview = activity.findViewById<TextView>(R.id.mw_input_text_preview)
        // the given text is shown, cursor at its end, and mirrored in the preview
        assertEquals("Hello", edit.text.toString())
        // 5 is the length of "Hello", so the cursor sits after the last character.
        assertEquals(5, edit.selectionStart)
        assertEquals("Hello", preview.text.toString())

        edit.setText("Good night")
        // The preview already matches right after setText, with no looper idle, so the mirroring
        // happens synchronously.
        assertEquals("Good night", preview.text.toString())
        activity.findViewById<View>(R.id.mw_finish_btn).performClick()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("Good night", result.resultIntent.getStringExtra("result_text_content"))
        // Exactly one entry: the listener fired once, with the final text.
        assertEquals(listOf("Good night"), saved)
    }

    @Test
    fun clearEmptiesTheTextAndNoExtraStartsEmpty() {
        val activity = start(null)
        val edit = activity.findViewById<EditText>(R.id.mw_input_edit_text)
        assertEquals("", edit.text.toString())
        edit.setText("abc")
        activity.findViewById<View>(R.id.mw_clear_input_text_btn).performClick()
        assertEquals("", edit.text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.mw_input_text_preview).text.toString())
        activity.findViewById<View>(R.id.mw_finish_btn).performClick()
        // After clear, the result extra is an empty string, not null.
        assertEquals("", shadowOf(activity).resultIntent.getStringExtra("result_text_content"))
    }

    @Test
    fun finishButtonFollowsTheKeyboard() {
        val activity = start("x")
        // Lets the posted work that creates the detector run before the field is read.
        ShadowLooper.idleMainLooper()
        val finish = activity.findViewById<View>(R.id.mw_finish_btn)
        // the activity registered its detector once the view was posted: drive its callback
        val helper = activity.javaClass.getDeclaredField("keyboardHelper").apply { isAccessible = true }
            .get(activity) as KeyboardHeightDetector
        // A shown keyboard of height 800 sets the finish button's bottom margin to 800, and hiding
        // it puts the margin back to 0.
        helper.callback.onKeyboardChanged(true, 800)
        assertEquals(800, (finish.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
        helper.callback.onKeyboardChanged(false, 0)
        assertEquals(0, (finish.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
    }
}
