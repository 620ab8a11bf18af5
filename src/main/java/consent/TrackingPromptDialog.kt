/*
 * Builds a dialog that explains personalized ads and has a single CONTINUE button, styled from the
 * legal atlas and the fonts in main.assets. All layout happens in init, and the dialog starts
 * fully transparent. When result gets true, the dialog makes itself transparent, removes itself,
 * records in prefs that the tracking popup was requested, and makes the banner visible.
 */
package consent

import app.core.GameApp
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
import com.badlogic.gdx.scenes.scene2d.ui.t
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

/**
 * The empty title uses largeFont, and the window background is a nine-patch of the legal atlas's
 * "button" region.
 */
class TrackingPromptDialog(private val main: GameApp) : Dialog("", Window.WindowStyle(
        main.assets.largeFont, Color.WHITE, NinePatchDrawable(
        main.assets.legalAtlas.createPatch("button")))) {

    /**
     * Tints the button's up state and is reused as its pressed font colour.
     */
    private val accentColor = Color.valueOf("#001b2e")

    /**
     * Serves as the disabled font colour, and at 0.2 alpha as the disabled background tint.
     */
    private val disabledColor = Color.valueOf("#757575")

    init {
        val windowStyle: Window.WindowStyle = getStyle()
        // The overlay texture, tinted black at 70% opacity, dims everything behind the dialog.
        val backgroundDrawable = Sprite(main.assets.overlayTexture)
        backgroundDrawable.setColor(Color(0f, 0f, 0f, 0.7f))
        windowStyle.stageBackground = SpriteDrawable(backgroundDrawable)
        getContentTable().defaults().n(20f, 35f, 20f, 35f)
        getButtonTable().defaults().t(30f)

        val bodyLabelStyle = Label.LabelStyle(main.assets.smallFont, Color.valueOf("#343434"))

        // Heading
        val heading = Label("Welcome, Please Read!", Label.LabelStyle(main.assets.largeFont, Color.valueOf("#343434")))
        heading.i(true)
        heading.setAlignment(Align.center)
        getContentTable().add(heading).D(740f).u()

        // Body
        val bodyRow1 = Label("We use third-party partners to show personalized and relevant ads to you. Tap 'Allow' on the next screen to give permission to show ads that are more relevant to you.\n\nIf disabled, you will still see ads, but these ads may not be as relevant to you.", bodyLabelStyle)
        bodyRow1.i(true)
        bodyRow1.setAlignment(Align.center)
        getContentTable().add(bodyRow1).D(720f)

        // Footer
        val up = main.assets.legalAtlas.createPatch("button")
        up.setColor(accentColor)
        val down = main.assets.legalAtlas.createPatch("button")
        val disabled = main.assets.legalAtlas.createPatch("button")
        // A copy, so lowering its alpha leaves disabledColor fully opaque for use as the disabled
        // font colour.
        val disabledTint = Color(disabledColor)
        disabledTint.a = 0.2f
        disabled.setColor(disabledTint)
        // The null argument means the button has no checked-state drawable.
        val buttonStyle = TextButton.TextButtonStyle(
            NinePatchDrawable(up),
            NinePatchDrawable(down),
            null,
            main.assets.smallFont)
        buttonStyle.disabled = NinePatchDrawable(disabled)
        buttonStyle.downFontColor = accentColor
        buttonStyle.fontColor = Color.WHITE
        buttonStyle.disabledFontColor = disabledColor

        val continueButton = TextButton("CONTINUE", buttonStyle)
        getButtonTable().add(continueButton).D(255f).i(100f).a(8)
        o(continueButton, true)

        // Container
        g(false)
        padTop(30f)
        padBottom(50f)
        // With alpha at 0, the dialog stays invisible until something raises it.
        getColor().a = 0f
    }

    override fun result(value: Any?) {
        super.result(value)
        // The cast throws on null or on a non-Boolean value; false leaves the dialog, prefs and
        // banner untouched.
        if (value as Boolean) {
            getColor().a = 0f
            remove()
            main.prefs.attPopupRequested = true
            main.setBannerVisible(true)
        }
    }
}
