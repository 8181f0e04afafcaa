/*
 * Supplies style 1 of the knock screen: its text layout, a static or animated styled layout picked
 * by the flag, its knock animation and its sound.
 */
package muyu

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.model2.WidgetStyle
import app.zenbevan.PlayerCompletionListener
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity

class Muyu1Style : KnockStyle() {
    override fun getType() = WidgetStyle.Muyu_1

    override fun getLayoutId() = R.layout.mw_widget_muyu_text_1

    /**
     * False picks the static styled layout and true picks the animated one.
     */
    override fun getStyledLayout(animate: Boolean) = if(!animate) R.layout.mw_widget_muyu_style_1 else R.layout.mw_widget_muyu_style_1_anim

    override fun createAnimation(activity: KnockMuyuActivity): Animation = AnimationUtils.loadAnimation(activity, R.anim.mw_muyu_knock_text_anim_1)

    override fun playSound(context: Context) {
        // Each call builds a fresh player. MediaPlayer.create returns null when the resource can't
        // be prepared, and then the block is skipped and nothing plays.
        MediaPlayer.create(context, R.raw.muyu1)?.let {
            it.setVolume(1F, 1F)
            it.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // The listener gets this same player instance, since no field here holds it.
            it.setOnCompletionListener(PlayerCompletionListener(it))
            it.start()
        }

    }
}
