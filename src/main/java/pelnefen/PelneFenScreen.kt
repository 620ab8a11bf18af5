/*
 * Shows an age gate: a slider from a platform-dependent minimum age up to 60, a label echoing the
 * chosen age, a consent text and two buttons. The continue button stores the slider's whole-number
 * age in game.prefs.age, reports it as an analytics event and calls switchScreen once. The review
 * button logs an event and opens the privacy policy address from AppConfig. show creates the stage
 * and every widget and assigns the lateinit fields, resize lays those widgets out again, and
 * render draws the stage, so show has to run before the other two.
 */
package pelnefen

import events.AnalyticsEvent
import app.core.GameApp
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.maze.AppConfig

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.b
import com.badlogic.gdx.scenes.scene2d.ui.f
import com.badlogic.gdx.scenes.scene2d.ui.h
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.s
import com.badlogic.gdx.scenes.scene2d.ui.t
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

import java.util.Locale

class PelneFenScreen(val game: GameApp,
                    val switchScreen: () -> Unit) : ScreenAdapter() {
    private lateinit var stage: Stage
    private lateinit var rootTable: Table
    private lateinit var topLabel: Label
    private lateinit var ageLabel: Label
    private lateinit var slider: Slider
    private lateinit var bottomLabel: Label
    /**
     * Set after the continue handler has switched screens, so further clicks neither store the age
     * nor call switchScreen again.
     */
    var accepted = false
    private val buttonRow = Table()
    private val accentColor = Color.valueOf("#007e80")
    private val grayColor = Color.valueOf("#757575")
    private val privacyUrl = AppConfig.PolicyConfig.privacyUrl
    /**
     * Lowest slider value: 3 on iOS and 2 elsewhere; while the slider sits here, the continue
     * handler treats the age as not chosen.
     */
    private val minAge = if (Gdx.app.type == Application.ApplicationType.iOS) 3f else 2f
    /**
     * Slider maximum; at this value the age text gets a trailing plus sign.
     */
    private val maxSliderValue = 60f
    private val backgroundColor = game.assets.theme.backgroundColor
    private val blackColor = Color.BLACK
    /**
     * Clears to opaque white before drawing; everything drawn on top comes from the stage, whose
     * root table carries the themed background.
     */
    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        stage.act()
        stage.draw()
    }
    /**
     * Updates the viewport with camera centring, then clears rootTable and adds every widget again
     * in order, so repeated resizes do not stack duplicate cells; it reads the lateinit widgets,
     * so show must have run.
     */
    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        rootTable.clear()
        rootTable.add(topLabel).D(830f).u()
        rootTable.add(ageLabel).D(105f).i(95f).t(20f).u()
        rootTable.add(slider).D(740f).i(50f).t(10f).u()
        rootTable.add(bottomLabel).D(750f).t(30f).u()
        rootTable.add(buttonRow).D(830f).i(75f).t(50f).u()
        rootTable.padBottom(70f)
    }
    override fun show() {
        // Virtual size 840 by 1400; ExtendViewport keeps that minimum and extends one axis to
        // match the window's aspect ratio.
        stage = Stage(ExtendViewport(840f, 1400f), game.assets.batch)
        topLabel = Label(
                "Please verify your age to launch the game.".uppercase(Locale.ENGLISH),
                Label.LabelStyle(game.assets.font, blackColor)
        ).apply {
            i(true)
            setAlignment(Align.center)
        }
        // Starts at minAge because the slider below starts at its minimum value, e.g. "2" on a
        // non-iOS device.
        ageLabel = Label(
                minAge.toInt().toString(),
                Label.LabelStyle(game.assets.font, Color.WHITE)
        ).apply {
            setAlignment(Align.center)
            val background = game.assets.uiSkin.createPatch("square").apply {
                setColor(accentColor)
            }
            b().background = NinePatchDrawable(background)
        }
        bottomLabel = Label(
                "I have read and accept the user agreement and brightpath's privacy and cookie policy."
                        .uppercase(Locale.ENGLISH),
                Label.LabelStyle(game.assets.font, blackColor)
        ).apply {
            i(true)
            setAlignment(Align.center)
        }
        // Up state uses the accent tint, the pressed state the untinted patch with black text, and
        // the disabled state a gray patch at 0.2 alpha with gray text; no checked drawable is
        // given.
        val buttonDrawable = game.assets
                .uiSkin
                .createPatch("button")
                .apply { setColor(accentColor) }
        val buttonDown = game.assets.uiSkin.createPatch("button")
        val buttonDisabled = game.assets
                .uiSkin
                .createPatch("button")
                .apply { setColor(Color(grayColor).apply { a = 0.2f }) }
        val buttonStyle = TextButton.TextButtonStyle(
                NinePatchDrawable(buttonDrawable),
                NinePatchDrawable(buttonDown),
                null, game.assets.font
        ).apply {
            disabled = NinePatchDrawable(buttonDisabled)
            downFontColor = blackColor
            fontColor = Color.WHITE
            disabledFontColor = grayColor
        }
        val continueButton = TextButton("CONTINUE", buttonStyle).apply {
            h(true)
            color = Color.WHITE
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // Clicks do nothing while the slider is still at minAge or after the screen
                    // has been left. Example: on Android the slider starts at 2 and a click is
                    // ignored; after moving it to 25, a click stores 25, logs it, switches screens
                    // and then sets accepted.
                    if (slider.f() !=
                            minAge && !accepted) {
                        // The float value is truncated to Int; with a step of 1 it is already
                        // whole.
                        game.prefs.age = slider.f().toInt()
                        game.trackEvent(AnalyticsEvent.AGE_CONTINUE, "Age", game.prefs.age.toString())
                        switchScreen()
                        accepted = true
                    }
                    super.clicked(event, x, y)
                }
            })
        }
        val reviewButton = TextButton("REVIEW", buttonStyle).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    game.trackEvent(
                            AnalyticsEvent.PRIVACY_POLICY_REVIEWED,
                            "Policy_URL", privacyUrl,
                            "Screen", "COPPAScreen"
                    )
                    // Gdx.net.openURI hands the address to the platform, and this screen stays as
                    // it is.
                    Gdx.net.openURI(privacyUrl)
                    super.clicked(event, x, y)
                }
            })
        }
        // buttonRow is a field created once, so it is emptied before refilling in case show runs
        // more than once.
        buttonRow.clear()
        buttonRow.defaults().r(25f).s(25f)
        buttonRow.add(reviewButton).D(300f).i(120f)
        buttonRow.add(continueButton).D(300f).i(120f)
        val sliderBarDrawable = game.assets
                .uiSkin
                .createPatch("bar")
                .apply { setColor(accentColor) }
        val knobDrawable = TextureRegionDrawable(game.assets.uiSkin.findRegion("knob"))
        // Zeroes the bar patch's reported left and right widths, which the slider would otherwise
        // count as side insets when it places the knob.
        val sliderStyle = Slider.SliderStyle(NinePatchDrawable(sliderBarDrawable), knobDrawable).apply {
            background.setLeftWidth(0f)
            background.setRightWidth(0f)
        }
        // Range from minAge to 60 with a step of 1; the false argument makes the slider
        // horizontal.
        slider = Slider(
                minAge, maxSliderValue, 1f,
                false, sliderStyle
        )
        slider.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                // Runs on every slider change: the string is "60+" at the maximum and the plain
                // integer otherwise, e.g. 17 gives "17".
                val value = slider.f()
                ageLabel.h(
                        if (value == maxSliderValue) value.toInt().toString() + "+"
                        else value.toInt().toString()
                )
                // stays disabled while the slider is at its minimum
                continueButton.h(value == minAge)
            }
        })
        // Fills the stage and draws the background texture tinted with the theme's background
        // colour; its cells are added in resize, not here.
        rootTable = Table().apply {
            setFillParent(true)
            background = SpriteDrawable(Sprite(game.assets.backgroundTexture)
                    .apply { setColor(backgroundColor) })
        }
        stage.addActor(rootTable)
        // Input goes to this stage from here on, so the slider and buttons receive touches.
        Gdx.input.setInputProcessor(stage)
    }
}
