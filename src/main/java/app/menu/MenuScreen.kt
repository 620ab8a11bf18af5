/*
 * Settings menu screen that stacks four panels in one column and owns the store dialog and the
 * tracking dialog. show builds fresh panels and a fresh store dialog each time. resize reads the
 * lateinit panels, so it must run after show or Kotlin throws. On each resize it clears the
 * column, adds the panels again, and calls reshow or p on every dialog that is attached. Other
 * panels reach trackingDialog and shapeDialog through main.settingsScreen, so those two properties
 * stay public.
 */
package app.menu

import app.core.GameApp
import app.core.SoundEffect
import app.purchase.PurchaseDialog
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.p
import com.badlogic.gdx.scenes.scene2d.ui.u
import consent.TrackingSettingsDialog
import screens.BaseScreen

class MenuScreen(main: GameApp, flag: Boolean) : BaseScreen(main, flag) {
    private lateinit var basicPicker: OptionsPanel
    private lateinit var shapePicker: ShapePicker
    private lateinit var ambiencePicker: AmbiencePicker
    lateinit var themePicker: ThemeTable
    private val content = Table()
    /**
     * Has a starting instance so the property is never unset before show, which replaces it; only
     * this class can reassign it.
     */
    var shapeDialog: PurchaseDialog = PurchaseDialog(main)
        private set
    val trackingDialog = TrackingSettingsDialog(main)

    init {
        content.defaults().n(0f, 20f, 30f, 20f)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Clearing first keeps repeated resize calls from stacking duplicate panels in the column.
        content.clear()
        content.top().add(basicPicker).D(basicPicker.panelWidth).u()
        content.add(shapePicker).D(840f).u()
        content.add(ambiencePicker).D(840f).u()
        content.add(themePicker).D(840f)
        table.add(content).i(1150f)

        // Each picker's reshow acts only when its own dialog is attached.
        shapePicker.shapeDialog.reshow()
        themePicker.picker.reshow()
        ambiencePicker.ambienceDialog.reshow()

        table.padBottom(100f)
        when {
            trackingDialog.hasParent() -> trackingDialog.p(stage)
        }
        when {
            shapeDialog.hasParent() -> shapeDialog.p(stage)
        }
    }

    /**
     * Back closes one open dialog per press, checking trackingDialog before shapeDialog. It leaves
     * the screen only when neither dialog is open.
     */
    override fun goBack() {
        when {
            trackingDialog.hasParent() -> {
                trackingDialog.remove()
                return
            }
        }
        when {
            shapeDialog.hasParent() -> {
                shapeDialog.remove()
                return
            }
        }
        main.setScreen(main.homeScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    /**
     * Passed into OptionsPanel and on to ConsentScreen; it applies the stored orientation before
     * switching back to the settings screen.
     */
    fun switchScreen() {
        main.setOrientation(main.prefs.orientation)
        main.setScreen(main.settingsScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()
        basicPicker = OptionsPanel(main, ::switchScreen)
        shapePicker = ShapePicker(main)
        ambiencePicker = AmbiencePicker(main)
        themePicker = ThemeTable(main)
        // A new store dialog is built on every show, and refreshItems runs on it at once.
        shapeDialog = PurchaseDialog(main)
        shapeDialog.refreshItems()
    }
}
