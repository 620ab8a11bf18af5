/*
 * Builds a settings panel that shows the active palette as a row of tinted swatches, with a
 * "change" button that slides in a dialog listing every palette and a "defaults" button that
 * resets the theme. The dialog's pick buttons and the defaults button follow the same path: they
 * write game.prefs.theme, recolour each GameMode from game.assets.themeColor by mode index, and
 * switch to the settings screen. The dialog is built together with the table and kept at zero
 * alpha; only the change button's click makes it visible. refreshSwatches works on the swatch
 * images that the constructor recorded.
 */
package app.menu

import actions.ActionFactory
import app.core.GameApp
import app.core.SoundEffect
import easing.EasingType
import app.theme.GameMode

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.f
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.h
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.p
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.ui.z
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array

class ThemeTable(val game: GameApp) : Table(game.assets.skin) {
    /**
     * Holds each swatch image made for the current palette, in palette order, so refreshSwatches
     * can reach them after construction.
     */
    private val swatchButtons = Array<Image>()
    /**
     * Created up front with the table, so every palette panel in the dialog is built before the
     * first click rather than on demand.
     */
    val picker = ThemePickerDialog()
    init {
        background = NinePatchDrawable(game.assets.atlas.createPatch("shadow"))
        color = game.assets.theme.textColor
        defaults().m(10f)
        val titleLabel = Label("THEME", skin, "big")
        titleLabel.color = game.assets.theme.textColor
        add(titleLabel).c(3).u()
        val currentPaletteTable = Table(skin)
        val swatches = Table(skin)
        val label = Label(game.assets.currentPalette.name, skin)
        label.color = game.assets.theme.textColor
        label.setAlignment(Align.center)
        swatches.defaults().m(10f)
        // One swatch per colour of the current palette; only the index is used, and the tint comes
        // from themeColor(i) rather than from the palette entry itself.
        game.assets.currentPalette.colors.forEachIndexed { i, _ ->
            val image = Image(game.assets.whiteRegion).apply {
                this.color = game.assets.themeColor(i)
                // Scaled by the player's shapeScale preference around the centred origin set
                // below, while the cell is sized from the unscaled image width and height.
                setScale(game
                        .prefs.shapeScale)
                setOrigin(width / 2, height / 2)
            }
            swatches.add(image).D(image.width).i(image.height).e()
            swatchButtons.add(image)
        }
        currentPaletteTable.add(label).q(20f).D(150f).h().f().u()
        currentPaletteTable.add(swatches).h().f()
        add(currentPaletteTable).h().f()
        val changeButton = TextButton("change", skin, "small")
        changeButton.color = game.assets.theme.buttonColor
        changeButton.j().color = game.assets.theme.textColor
        changeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                game.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                picker.p(stage)
                // Undoes the zero alpha that the dialog's init leaves, so the dialog can be seen
                // once it is on the stage.
                picker.color.a = 1f
                // Jumps the dialog to y 1050 and then slides it down by 980 over 0.75 seconds with
                // slideIn easing, so it comes to rest at y 70 with x at 0.
                picker.q(
                        stage,
                        ActionFactory.sequence(
                                ActionFactory.positionAt(0f, 1050f),
                                ActionFactory.slideBy(0f, -980f, 0.75f, EasingType.slideIn)
                        )
                )
                super.clicked(event, x, y)
            }
        })
        val defaultsButton = TextButton("defaults", skin, "small")
        defaultsButton.color = game.assets.theme.buttonColor
        defaultsButton.j().color = game.assets.theme.textColor
        defaultsButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                game.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                // default palette
                game.prefs.theme = 1
                // Mode i is recoloured with themeColor(i) of the theme just stored, so the number
                // of GameMode values decides how many theme colours are read.
                GameMode.values().forEachIndexed { index, mode ->
                    mode.applyColor(game.assets.themeColor(index))
                }
                game.setScreen(game.settingsScreen)
                super.clicked(event, x, y)
            }
        })
        val buttonsTable = Table().apply {
            defaults().n(20f, 0f, 10f, 10f)
            add(changeButton).D(220f).u()
            add(defaultsButton).D(220f)
        }
        add(buttonsTable).r(20f)
    }
    /**
     * Replaces the drawable of every recorded swatch with the selection sprite; each image keeps
     * its actor colour, so it stays tinted with its palette colour.
     */
    fun refreshSwatches() {
        swatchButtons.forEach {
            it.setDrawable(TextureRegionDrawable(game.assets.selectionSprite))
        }
    }
    /**
     * Inner class so it can read the outer table's game and skin; its single instance lives in
     * picker.
     */
    inner class ThemePickerDialog : Dialog("", this@ThemeTable.skin) {
        init {
            e(false)
            j().defaults().m(10f)
            color = game.assets.theme.backgroundColor
            val table = Table(skin).apply {
                defaults().n(10f, 0f, 10f, 0f)
            }
            // Each palette adds a panel with its name and swatches, followed by a pick button, to
            // the shared table; the loop index is the value stored as prefs.theme when that button
            // is clicked.
            game.assets.palettes.forEachIndexed { index, palette ->
                table.apply {
                    val paletteTable = Table(skin)
                    val swatches = Table(skin)
                    val label = Label(palette.name, skin).apply {
                        setOrigin(Align.center)
                        setAlignment(Align.center)
                        color = game.assets.theme.textColor
                    }
                    swatches.defaults().m(4f)
                    // These swatches take the palette's own colour values directly and are not
                    // scaled by shapeScale, unlike the main panel's swatches.
                    palette.colors.forEach {
                        val image = Image(game.assets.whiteRegion).apply {
                            color = it
                        }
                        swatches.add(image).D(70f).i(70f).e()
                    }
                    paletteTable.defaults().m(15f)
                    paletteTable.add(label).a(Align.center).h().f().u()
                    val paletteChoice = TextButton("pick", skin, "small")
                    paletteChoice.color = game.assets.theme.buttonColor
                    paletteChoice.j().color = game.assets.theme.textColor
                    paletteChoice.addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent, x: Float, y: Float) {
                            game.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                            // Stores the palette's position in game.assets.palettes as the theme
                            // preference.
                            game.prefs.theme = index
                            game.setScreen(game.settingsScreen)
                            // This lambda's index shadows the palette index: here it is the
                            // GameMode position, so mode i takes themeColor(i) of the newly chosen
                            // theme.
                            GameMode.values().forEachIndexed { index, mode ->
                                mode.applyColor(game.assets.themeColor(index))
                            }
                            // Hides the dialog once the choice is applied; the change button shows
                            // it again and restores its alpha.
                            hide()
                            super.clicked(event, x, y)
                        }
                    })
                    paletteTable.background = NinePatchDrawable(game.assets.atlas.createPatch("shadow"))
                    paletteTable.color = game.assets.theme.textColor
                    paletteTable.add(swatches).h().f()
                    add(paletteTable).e().g()
                    add(paletteChoice).D(170f).r(20f).u()
                }
            }
            // Horizontal scrolling is off and vertical scrolling on, so a long palette list
            // scrolls up and down; not cancelling touch focus leaves pick buttons able to receive
            // a press even after a drag has started.
            val scrollPane = ScrollPane(table).apply {
                setScrollingDisabled(true, false)
                setCancelTouchFocus(false)
            }
            j().add(scrollPane).g().e().z(840f, 500f)
            j().pack()
            g(false)
            pack()
            // Left fully transparent after packing; the change handler sets alpha to 1 when it
            // shows the dialog.
            color.a = 0f
        }
        fun reshow() {
            // Only shows again when the dialog is attached to a stage, so calling this while it is
            // closed does nothing.
            if (hasParent()) p(stage)
        }
    }
}
