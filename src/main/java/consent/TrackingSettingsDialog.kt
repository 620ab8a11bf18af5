/*
 * Builds a dialog that asks the user to enable tracking in iOS settings, with iOS SETTINGS and NOT
 * NOW buttons, styled from the main atlas. The setup matches TrackingPromptDialog. Here, though,
 * result plays the common button sound for every value and calls main.loadBanner only for true. It
 * never removes itself and never writes prefs.
 */
package consent

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.o
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

/**
 * Same window construction as TrackingPromptDialog, but the background patch comes from the main
 * atlas instead of the legal one.
 */
class TrackingSettingsDialog(private val main: GameApp): Dialog("", Window.WindowStyle(
        main.assets.largeFont, Color.WHITE, NinePatchDrawable(
        main.assets.atlas.createPatch("button")))) {

    private val accentColor = Color.valueOf("#001b2e")

    private val disabledColor = Color.valueOf("#757575")

    init {
        val windowStyle: Window.WindowStyle = getStyle()
        val backgroundDrawable = Sprite(main.assets.overlayTexture)
        // The overlay, tinted black at 70% opacity, dims the screen behind the dialog.
        backgroundDrawable.setColor(Color(0f, 0f, 0f, 0.7f))
        windowStyle.stageBackground = SpriteDrawable(backgroundDrawable)
        getContentTable().defaults().n(10f, 35f, 10f, 35f)
        getButtonTable().defaults().n(20f, 10f, 0f, 10f)

        // Body
        val body = Label("To receive relevant Ads to your interests, please enable Tracking in your Apple iOS settings.", Label.LabelStyle(main.assets.largeFont, Color.valueOf("#343434")))
        body.i(true)
        body.setAlignment(Align.center)
        getContentTable().add(body).D(740f)

        // Footer
        val up = main.assets.atlas.createPatch("button")
        up.setColor(accentColor)
        val down = main.assets.atlas.createPatch("button")
        val disabled = main.assets.atlas.createPatch("button")
        // A copy, so the 0.2 alpha applies only to the disabled background and not to the font
        // colour.
        val disabledTint = Color(disabledColor)
        disabledTint.a = 0.2f
        disabled.setColor(disabledTint)
        val buttonStyle = TextButton.TextButtonStyle(
            NinePatchDrawable(up),
            NinePatchDrawable(down),
            null,
            main.assets.smallFont)
        buttonStyle.disabled = NinePatchDrawable(disabled)
        buttonStyle.downFontColor = accentColor
        buttonStyle.fontColor = Color.WHITE
        buttonStyle.disabledFontColor = disabledColor
        val iosSettingsButton = TextButton("iOS SETTINGS", buttonStyle)
        getButtonTable().add(iosSettingsButton).D(320f).i(120f).a(8)
        o(iosSettingsButton, true)
        // Both buttons share one style object, so any later change to buttonStyle affects both.
        val notNowButton = TextButton("NOT NOW", buttonStyle)
        getButtonTable().add(notNowButton).D(320f).i(120f).a(16)
        o(notNowButton, false)

        // Container
        g(false)
        padTop(30f)
        padBottom(50f)
        // The dialog starts fully transparent.
        getColor().a = 0f
    }

    override fun result(value: Any?) {
        super.result(value)
        // The sound plays before the cast, so it plays even when the cast then fails.
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // Only true loads the banner; the cast throws on null or on a non-Boolean value.
        if (value as Boolean) {
            main.loadBanner()
        }
    }
}
