/*
 * Base for the game's modal dialogs, built on the libGDX skin Dialog: it plays the common button
 * sound for each result, recolours itself, its label and its buttons from the palette, and
 * animates itself onto a stage. Subclasses assign contentLabel and fill the buttons list in their
 * init blocks. Callers then use showOnStage, which adds the actor, centres it and starts a fade-in
 * combined with a downward slide.
 */
package app.dialog

import actions.ActionFactory
import app.core.GameApp
import app.core.SoundEffect
import app.theme.GameMode
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.q
import easing.EasingType
import kotlin.math.roundToInt

open class BaseDialog(main: GameApp) : Dialog("", main.assets.skin) {

    val main = main
    protected val buttons = mutableListOf<Button>()

    init {
        g(false)
    }


    /**
     * Button colours are taken by list position, so buttons[i] gets GameMode.values()[i].color.
     * Having more buttons than modes would throw an index exception, and contentLabel must already
     * be assigned.
     */
    open fun refreshColors() {
        this.setColor(main.assets.palette.background)
        contentLabel.setColor(main.assets.palette.foreground)
        buttons.forEachIndexed { index, button -> button.setColor(GameMode.values()[index].color) }
    }

    /**
     * Subclasses that override this call super first, so the sound plays before their own handling
     * of the result object.
     */
    override fun result(`object`: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    open fun showOnStage(stage: Stage) {
        stage.addActor(this)
        centerOnStage()
        // A 0.1 fade-in runs in parallel with a move to (0, 1050), followed by a 0.75 slide of
        // about -910 in y with SLIDE_IN easing.
        this.q(
            stage, ActionFactory.parallel(
                ActionFactory.fadeIn(0.1f),
                ActionFactory.sequence(
                    ActionFactory.moveTo(0f, 1050f),
                    ActionFactory.moveBy(
                        0f,
                        -909.99994f,
                        0.75f,
                        EasingType.SLIDE_IN
                    )
                )
            )
        )
    }

    /**
     * Offsets are rounded to whole units: a stage width of 1080 and a dialog width of 901 give
     * 89.5, which becomes 90. The stage must already be set, so call this only after the dialog
     * has been added.
     */
    fun centerOnStage() {
        setPosition(
            ((stage.width - width) / 2f).roundToInt().toFloat(),
            ((stage.height - height) / 2f).roundToInt().toFloat()
        )
    }

    /**
     * Each subclass assigns this in its init. refreshColors throws if it is still unset.
     */
    lateinit var contentLabel: Label

    companion object
}
