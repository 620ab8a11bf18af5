/*
 * Builds the settings section that shows the current color scheme's name and lets the player
 * choose another scheme or return to the first one. The outer table holds a heading, the scheme
 * name and two buttons. "change" hands the inner dialog to the stage and slides it in from above.
 * The dialog lists every entry of colorSchemes as a tinted row with a "pick" button. Both
 * "defaults" and "pick" store a theme index in prefs and then pass main.settingsScreen to
 * setScreen again, so new colors come from setting that screen again, not from recoloring these
 * widgets in place.
 */
package app.menu

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import easing.EasingType
import actions.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.f
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.h
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.p
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.s
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.ui.z

class AmbiencePicker(val main: GameApp) : Table(main.assets.skin) {
    /**
     * Built once per picker; MenuScreen.resize calls its reshow so an open dialog follows a new
     * stage size.
     */
    val ambienceDialog = AmbienceDialog()

    init {
        defaults().m(20f)
        setBackground(NinePatchDrawable(main.assets.atlas.createPatch("shadow")))
        color = main.assets.colors.foreColor
        add(Label("AMBIENCE", skin, "big").apply { color = main.assets.colors.foreColor }).c(3).u()
        // The scheme name is read once when the picker is built, so it shows the colors that were
        // active at construction.
        add(Label(main.assets.colors.name, skin).apply { setAlignment(com.badlogic.gdx.utils.Align.center); color = main.assets.colors.foreColor }).D(270f)
        add(TextButton("change", skin, "small").apply {
            color = main.assets.colors.buttonColor
            j().color = main.assets.colors.foreColor
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    // The dialog's init leaves its alpha at 0, so the next line must set it to 1
                    // each time or the dialog stays invisible.
                    ambienceDialog.p(this@AmbiencePicker.stage)
                    ambienceDialog.color.a = 1f
                    // The parallel action first places the dialog at y 1050 and then moves it by
                    // -980 over 0.75 seconds, so it comes to rest at y 70.
                    ambienceDialog.q(
                        this@AmbiencePicker.stage,
                        ActionFactory.parallel(
                            ActionFactory.position(0f, 1050f),
                            ActionFactory.moveBy(0f, -980f, 0.75f, EasingType.SLIDE_IN)
                        )
                    )
                    super.clicked(event, x, y)
                }
            })
        }).D(220f)
        add(TextButton("defaults", skin, "small").apply {
            color = main.assets.colors.buttonColor
            j().color = main.assets.colors.foreColor
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    // Index 0 matches the first entry of colorSchemes, because each "pick" button
                    // stores the position from forEachIndexed.
                    main.prefs.setThemeIndex(0)
                    main.setScreen(main.settingsScreen)
                    super.clicked(event, x, y)
                }
            })
        }).D(220f)
    }

    /**
     * Inner class, so it reads the enclosing picker's main and skin.
     */
    inner class AmbienceDialog : Dialog("", skin) {
        init {
            color = main.assets.colors.foreColor
            j().defaults().m(10f)
            e(false)

            val themes = Table(skin)

            // One row per scheme, drawn in that scheme's own background, text and button colors so
            // each row previews itself; index is captured separately by each closure.
            main.assets.colorSchemes.forEachIndexed { index, type ->
                val buttonTable = Table(skin)
                // A sprite of the blank texture tinted with the scheme background serves as the
                // row's solid fill.
                val backgroundDrawable = Sprite(main.assets.blankTexture)
                backgroundDrawable.setColor(type.background)
                buttonTable.setBackground(SpriteDrawable(backgroundDrawable))
                buttonTable.color = type.background
                val enabledBtn = Label(type.name, skin).apply {
                    color = type.strongForeColor
                    this.setAlignment(com.badlogic.gdx.utils.Align.center)
                }
                buttonTable.add(enabledBtn).h().f()
                buttonTable.add(TextButton("pick", skin, "small").apply {
                    color = type.buttonColor
                    j().color = type.foreColor
                    addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                            // The index is stored before the screen is set again, then the dialog
                            // hides.
                            main.prefs.setThemeIndex(index)
                            main.setScreen(main.settingsScreen)
                            this@AmbienceDialog.hide()
                            super.clicked(event, x, y)
                        }
                    })
                }).D(170f).s(15f)
                themes.add(buttonTable).i(130f).h().f().u()
            }
            j().add(ScrollPane(themes)).g().e().z(840f, 500f)
            j().pack()
            pack()
            g(false)
            // Starts fully transparent; the "change" handler sets alpha to 1 before showing it.
            color.a = 0f
        }

        /**
         * Does nothing when the dialog is not attached; otherwise calls p again with the dialog's
         * own current stage.
         */
        fun reshow() {
            if (hasParent()) {
                p(stage)
            }
        }
    }
}
