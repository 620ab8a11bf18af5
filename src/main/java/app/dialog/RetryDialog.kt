/*
 * Asks whether to retry the level, pausing the timer or enemies while shown and resuming them on
 * removal. Yes and ENTER both return true through result(), which removes the dialog, sets
 * isLevelSelected and reopens the game screen. Because the resume logic sits in an overridden
 * remove(), any call to remove() restarts what showOnStage stopped.
 */
package app.dialog

import app.core.GameApp
import app.core.GameSession
import app.theme.GameMode
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.o
import com.badlogic.gdx.utils.Align
import screens.isLevelSelected

class RetryDialog(main: GameApp) : BaseDialog(main) {

    init {
        e(false)
        buttonTable.defaults().m(50f)

        contentLabel = Label("WANT TO RETRY ?", skin)
        contentLabel.setAlignment(Align.center)
        contentTable.add(contentLabel).D(840f)


        val yesButton = ImageButton(skin, "yes")
        buttonTable.add(yesButton).D(120f).i(120f).a(Align.left)
        // The button results are Booleans, which result() casts; any non-Boolean value would
        // throw.
        o(yesButton, true)
        buttons.add(yesButton)

        val noButton = ImageButton(skin, "no")
        buttonTable.add(noButton).D(120f).i(120f)
        o(noButton, false)
        buttons.add(noButton)

        key(Keys.ENTER, true)

        pack()
        color.a = 0f

    }



    /**
     * A false result does nothing beyond the base handling.
     */
    override fun result(obj: Any?) {
        super.result(obj)
        val isRetry = obj as Boolean
        if (isRetry) {
            // remove() runs before the screen switch, so the timer or enemies are restarted first.
            remove()
            isLevelSelected = true
            main.setScreen(main.gameScreen)
        }
    }


    override fun showOnStage(stage: Stage) {

        if (GameSession.state.mode == GameMode.ENEMIES) {
            main.gameScreen.maze.enemies.forEach {
                it.clearActions()
            }
        }

        if (GameSession.state.mode == GameMode.TIME_TRAIL) {
            main.gameScreen.timer.stop()
        }


        super.showOnStage(stage)
    }


    /**
     * Mirrors showOnStage: it restarts the timer in TIME_TRAIL mode and sets enemies moving again
     * in ENEMIES mode, before the base removal.
     */
    override fun remove(): Boolean {

        val session = GameSession.state
        if (session.mode == GameMode.TIME_TRAIL) {
            main.gameScreen.timer.start()
        }
        if (session.mode == GameMode.ENEMIES) {
            main.gameScreen.maze.enemies.forEach {
                it.startMoving()
            }
        }

        return super.remove()
    }
}
