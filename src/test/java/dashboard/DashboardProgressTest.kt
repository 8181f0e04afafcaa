/*
 * Checks that MWProgressView paints the right share of its width, rendering into a real bitmap
 * with native graphics. One test fills the dashboard template's battery bar from a shadowed
 * battery level. The other builds a bar directly from XML attributes and checks its border.
 */
package dashboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/**
 * The progress bar of a widget (MWProgressView with its painter from app.progress.style): the
 * dashboard's battery bar, in the widget's preview, is filled from the left up to the battery level.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardProgressTest {

    @Test
    fun theBatteryBarIsFilledUpToTheBatteryLevel() {
        val context = RuntimeEnvironment.getApplication()
        // The shadowed BatteryManager reports a capacity of 25, the level the bar should reach.
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 25)
        val renderer = TemplateRegistry.getInstance().find(WidgetStyle.Dashboard_One)
        val template = TemplatesResponse.Template()
        template.widgetStyle = WidgetStyle.Dashboard_One
        template.createTime = Date()
        template.updateTime = Date()
        // Turns a minimal template, holding only its style and dates, into render data through the
        // same renderer. The !! fails the test if no data comes out.
        val data = renderer.toRenderData(renderer.convertTemplate(template))!!
        // Inflates the 2x2 preview under a throwaway FrameLayout parent, then idles the looper so
        // posted work finishes.
        val preview = renderer.createWidget(data).createView2x2(context, FrameLayout(context))!!
        shadowOf(Looper.getMainLooper()).idle()

        val bar = preview.findViewById<MWProgressView>(R.id.mw_power_progress)!!
        // Sizes the bar to exactly 200×20 px, so 25% fills 50 px: x=25 falls inside the fill,
        // while x=100 and x=175 fall beyond it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 200, 20)
        val bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        // a quarter of the bar is filled, the rest is left as it was
        assertTrue(Color.alpha(bitmap.getPixel(25, 10)) > 0)
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 10)))
        assertEquals(0, Color.alpha(bitmap.getPixel(175, 10)))
    }

    @Test
    fun theGradientBarDrawsItsBorderAroundAnInsetTrack() {
        // The border is on, red, and 4 px wide, so the row at y=1 lies within the outline.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mwAlbumView, "8")
            .addAttribute(R.attr.hasBarBorder, "true").addAttribute(R.attr.barBorderColor, "#FFFF0000")
            .addAttribute(R.attr.barBorderWith, "4px").build()
        val bar = MWProgressView(RuntimeEnvironment.getApplication(), attrs)
        // At 50% of 200 px the fill ends at x=100, so x=50 is in the done part and x=150 is in the
        // part left.
        bar.setProgress(50)
        bar.layout(0, 0, 200, 20)
        val bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        // the outline runs along the top edge, over the part done and the part left
        assertEquals(Color.RED, bitmap.getPixel(50, 1))
        assertEquals(Color.RED, bitmap.getPixel(150, 1))
    }
}
