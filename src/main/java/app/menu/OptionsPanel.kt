/*
 * Builds the "BASIC" settings section: a sound checkbox, "store" and "about" buttons, and up to
 * two optional buttons for ad personalization and consent. The sound checkbox writes its state to
 * prefs on each click. "store" and "personalize ads" open dialogs owned by main.settingsScreen, so
 * they depend on that screen's shapeDialog and trackingDialog. "consent" sets the consent mode and
 * moves to a new ConsentScreen, handing it the switchScreen callback it got from MenuScreen.
 */
package app.menu

import pelnefen.ConsentScreen
import app.core.GameApp
import app.core.SoundEffect
import app.ads.AdConsentMode
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.b
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.f
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.k
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.p
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.calrator.maze.AppConfig

class OptionsPanel(main: GameApp, switchScreen: () -> Unit) : Table(main.assets.skin) {
    /**
     * MenuScreen.resize reads this value for the panel's place in the column.
     */
    val panelWidth: Float = 730f

    init {
        setBackground(NinePatchDrawable(main.assets.atlas.createPatch("shadow")))
        color = main.assets.colors.foreColor
        defaults().m(20f)
        add(Label("BASIC", skin, "big").apply { color = main.assets.colors.foreColor }).c(3).u()
        add(CheckBox("", skin, "sound").also { box ->
            box.k().color = main.assets.colors.foreColor
            box.f(main.prefs.soundEnabled)
            box.addListener(object : ClickListener() {
                override fun clicked(a: InputEvent, b: Float, c: Float) {
                    // The value read from box.b() after the click becomes the stored sound
                    // preference.
                    main.prefs.soundEnabled = box.b()
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON, true)
                    super.clicked(a, b, c)
                }
            })
        }).D(100f).i(100f).g()
        add(TextButton("store", skin, "small").also { button ->
            button.color = main.assets.colors.buttonColor
            button.j().color = main.assets.colors.foreColor
            button.addListener(object : ClickListener() {
                override fun clicked(a: InputEvent, b: Float, c: Float) {
                    // The items are refreshed just before the dialog goes to the stage, so the
                    // store lists current items.
                    main.settingsScreen.shapeDialog.refreshItems()
                    main.settingsScreen.shapeDialog.p(stage)
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    super.clicked(a, b, c)
                }
            })
        }).D(220f)
        add(TextButton("about", skin, "small").also { button ->
            button.color = main.assets.colors.buttonColor
            button.j().color = main.assets.colors.foreColor
            button.addListener(object : ClickListener() {
                override fun clicked(a: InputEvent, b: Float, c: Float) {
                    main.setScreen(main.aboutScreen)
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    super.clicked(a, b, c)
                }
            })
        }).D(220f).u()
        // adsShown is 1 only when personalizeAds is true and configHolder reports enabled; either
        // check failing gives 0.
        val adsShown = when {
            !main.prefs.personalizeAds || !AppConfig.configHolder.isEnabled() -> 0
            else -> 1
        }
        // consentShown is 1 only when AppConfig.consentApplies is true.
        val consentShown = when {
            !AppConfig.consentApplies -> 0
            else -> 1
        }
        // shown ranges from 0 to 2 and sets the c argument of each optional button: with both
        // shown each gets 4 - 2 = 2, with just one it gets 4 - 1 = 3.
        val shown = adsShown + consentShown
        if (adsShown != 0) {
            add(TextButton("personalize ads", skin, "small").also { button ->
                button.color = main.assets.colors.buttonColor
                button.j().color = main.assets.colors.foreColor
                button.addListener(object : ClickListener() {
                    override fun clicked(a: InputEvent, b: Float, c: Float) {
                        main.settingsScreen.trackingDialog.p(stage)
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        super.clicked(a, b, c)
                    }
                })
            }).D(400f).c(4 - shown)
        }
        if (consentShown != 0) {
            add(TextButton("consent", skin, "small").also { button ->
                button.color = main.assets.colors.buttonColor
                button.j().color = main.assets.colors.foreColor
                button.addListener(object : ClickListener() {
                    override fun clicked(a: InputEvent, b: Float, c: Float) {
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        // The consent mode is set before the ConsentScreen is created and set, and
                        // true is passed as its third argument.
                        AppConfig.consentMode = AdConsentMode.SHOW_CONSENT
                        main.setScreen(ConsentScreen(main, switchScreen, true))
                        super.clicked(a, b, c)
                    }
                })
            }).D(220f).c(4 - shown)
        }
    }
}
