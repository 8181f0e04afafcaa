/*
 * Supplies each knock-screen style's type, layouts, sound and animation. StyleFactory maps a
 * WidgetStyle to one shared Muyu1Style, Muyu2Style or Muyu3Style through the companion's
 * styleCache, so repeated lookups reuse the same object.
 */
package muyu

import android.content.Context
import android.view.animation.Animation
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity

abstract class KnockStyle {

    abstract fun getType(): WidgetStyle

    abstract fun getLayoutId(): Int

    abstract fun getStyledLayout(alt: Boolean): Int

    abstract fun playSound(context: Context)

    abstract fun createAnimation(activity: KnockMuyuActivity): Animation

    val altStyleCache: Lazy<HashMap<WidgetStyle, KnockStyle?>> = lazy { HashMap(1) }

    object StyleFactory {
        fun forType(w: WidgetStyle): KnockStyle? {
            // A cached non-null style returns at once. A type with no style is stored as null,
            // which this check treats as absent, so such a type runs the when again each time and
            // still gets null.
            styleCache.value.let { map -> map[w]?.let { return map[w] }
                val style: KnockStyle? = when(w){
                    WidgetStyle.Muyu_3 -> Muyu3Style()
                    WidgetStyle.Muyu_2 -> Muyu2Style()
                    WidgetStyle.Muyu_1 -> Muyu1Style()
                    else -> null
                }
                map[w] = style
                return style
            }
        }
    }


    companion object {
        val styleCache: Lazy<HashMap<WidgetStyle, KnockStyle?>> = lazy { HashMap(3) }
    }
}
