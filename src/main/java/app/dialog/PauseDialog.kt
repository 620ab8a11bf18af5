/*
 * Pause menu with home, rate and play buttons. Opening it stops the TIME_TRAIL timer or clears
 * enemy actions in ENEMIES mode, and removing it reverses that. Each button is passed to o
 * together with a PauseActionCallback holding its index. result casts its argument to
 * DialogCallback and executes it after the common click sound.
 */
package app.dialog

import actions.ActionFactory
import app.core.GameApp
import app.core.GameSession
import app.theme.GameMode
import callback.DialogCallback
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.k
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.o
import easing.EasingType

class PauseDialog(main: GameApp) : BaseDialog(main) {

    init {
        e(false)
        contentLabel = Label("PAUSED", skin)
        contentLabel.setAlignment(1)
        contentLabel.setColor(Color.BLACK)
        j().add(contentLabel).D(840f)

        i().defaults().n(15f, 15f, 50f, 15f)

        listOf("home", "rate", "play").forEachIndexed { index, s ->
            val button = ImageButton(skin, s)
            buttons.add(button)
            // Uses the same index mapping as refreshColors: home gets GameMode.values()[0], rate
            // [1] and play [2].
            button.setColor(GameMode.values()[index].color)
            o(button, PauseActionCallback(index, main, this))
            i().add<ImageButton>(button).a(1).i(120f)
        }
        pack()
        getColor().a = 0f
    }

    /**
     * Any result object that is not a DialogCallback throws ClassCastException here.
     */
    override fun result(`object`: Any?) {
        super.result(`object`)
        (`object` as DialogCallback).execute()
    }

    /**
     * Runs when the dialog leaves the stage, whether through hide or through the direct remove in
     * callback 0, so the pause is undone in both paths.
     */
    override fun remove(): Boolean {
        val sessionState = GameSession
        if (sessionState.currentMode() == GameMode.TIME_TRAIL) {
            main.gameScreen.timer.start()
        }
        if (sessionState.currentMode() == GameMode.ENEMIES) main.gameScreen.maze
            .enemies.forEach { v -> v.advance() }
        return super.remove()
    }

    override fun showOnStage(stage: Stage) {
        if (GameSession.currentMode() == GameMode.ENEMIES) main.gameScreen.maze.enemies
            .forEach { v -> v.clearActions() }
        if (GameSession.currentMode() == GameMode.TIME_TRAIL) {
            main.gameScreen.timer.stop()
        }
        super.showOnStage(stage)
    }

    class PauseActionCallback(
        private val index: Int,
        private val main: GameApp,
        private val pauseDialog: PauseDialog
    ) : DialogCallback {
        /**
         * The index follows the order of the name list in init: 0 home, 1 rate, 2 play.
         */
        override fun execute() {
            when (index) {
                0 -> {
                    main.showInterstitialAd()
                    // The screen is switched before the dialog is removed. remove then still
                    // restarts the timer or advances the game screen's enemies.
                    main.setScreen(main.homeScreen)
                    pauseDialog.remove()
                }
                1 -> {
                    main.rateGame()
                    // libGDX Dialog.cancel stops the automatic hide after result, so the menu
                    // stays open after rating.
                    pauseDialog.cancel()
                }
                2 -> {
                    // cancel suppresses the default hide. The action passed to k below fades out
                    // and moves down by 1400 over 0.75 instead.
                    pauseDialog.cancel()
                    pauseDialog.k(
                        ActionFactory.parallel(
                            ActionFactory.fadeOut(0.75f),
                            ActionFactory.moveBy(0f, -1400f, 0.75f, EasingType.SLIDE_OUT)
                        )
                    )
                }
            }
        }


    }
}
