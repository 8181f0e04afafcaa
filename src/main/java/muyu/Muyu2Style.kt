/*
 * Supplies style 2 of the knock screen: its text layout, a static or animated styled layout picked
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

class Muyu2Style : KnockStyle() {
    override fun getType() = WidgetStyle.Muyu_2

    override fun getLayoutId() = R.layout.mw_widget_muyu_text_2

    /**
     * False picks the static styled layout and true picks the animated one.
     */
    override fun getStyledLayout(animate: Boolean) = if(!animate) R.layout.mw_widget_muyu_style_2 else R.layout.mw_widget_muyu_style_2_anim

    override fun createAnimation(activity: KnockMuyuActivity): Animation = AnimationUtils.loadAnimation(activity, R.anim.mw_muyu_knock_text_anim_2)

    override fun playSound(context: Context) {
        // A new player is made on every knock. If MediaPlayer.create returns null, the let block
        // is skipped and the knock stays silent.
        MediaPlayer.create(context, R.raw.muyu2)?.let {
            it.setVolume(1F, 1F)
            it.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // The listener receives the player it watches, because each call's player is local to
            // this block.
            it.setOnCompletionListener(PlayerCompletionListener(it))
            it.start()
        }
    }
}
