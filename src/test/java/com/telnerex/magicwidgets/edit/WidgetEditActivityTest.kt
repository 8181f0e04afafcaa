package com.telnerex.magicwidgets.edit

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The widget editor opens a widget of each kind with its renderer and preview, and closes at once
 * when it is given no widget.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {

    private fun open(data: WidgetData?): WidgetEditActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
        if (data != null) intent.putExtra("extra_data", data)
        return Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
    }

    @Test
    fun withoutAWidgetItCloses() {
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun opensAWidgetOfEachKind() {
        for ((type, style) in listOf(
            WidgetType.Calendar to WidgetStyle.Calendar_Time_Default,
            WidgetType.Image to WidgetStyle.Image_Default,
            WidgetType.PhotoFrame to WidgetStyle.PhotoFrame_Default,
        )) {
            val data = WidgetData()
            data.contentType = type
            data.widgetType = style
            val editor = open(data)
            assertFalse("$type", editor.isFinishing)
            assertNotNull("$type", editor.widgetRenderer)
            assertNotNull("$type", editor.editManager)
        }
    }
}
