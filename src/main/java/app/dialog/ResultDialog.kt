/*
 * Shows the end-of-level dialog: a random praise word, a line that depends on whether more levels
 * remain, and home and play buttons. When shown, it stops the timer in TIME_TRAIL mode and clears
 * enemy actions in ENEMIES mode, then hands over to the base dialog. Each button is bound to a
 * ResultAction that carries its index. result() casts the returned object to DialogCallback and
 * runs it, so the action decides whether to go home or advance the level in GameSession.state, and
 * when to show an interstitial ad.
 */
package app.dialog

import app.core.GameApp
import app.core.GameSession
import app.theme.GameMode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import callback.DialogCallback
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.o
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.u
import screens.isFromLevelSelect
import screens.isLevelSelected
import com.badlogic.gdx.math.MathUtils

class ResultDialog(main: GameApp) : BaseDialog(main) {

    private val resultLabel: Label
    /**
     * One entry is picked once, at construction, so the praise stays the same for the lifetime of
     * this dialog instance.
     */
    private val messages = listOf("AWESOME", "WELL DONE", "FANTASTIC", "COOL", "GREAT", "TREMENDOUS", "IMPRESSIVE",
        "SUPERB", "UNBELIEVABLE")


    init {
        e(false)
        contentTable.defaults().n(20f, 0f, 20f, 0f)
        buttonTable.defaults().n(10f, 15f, 50f, 15f)
        // MathUtils.random(int) includes its upper bound, so size - 1 keeps the index within 0..8
        // for the nine messages.
        resultLabel = Label(messages[MathUtils.random(messages.size - 1)], skin)
        resultLabel.setAlignment(Align.center)
        resultLabel.setColor(Color.BLACK)
        contentTable.add(resultLabel).D(840f).q(20f).u()
        val session = GameSession.state
        // levelCount() - 1 is the last level index. For example, with 10 levels, levels 0 to 8 get
        // the encouraging line and level 9 gets the other one. This is evaluated only once, from
        // the session state at construction.
        contentLabel = Label(if (session.level < session.mode.levelCount() - 1) "You're doing great."
                             else "We'll add more puzzle soon",  skin)
        contentLabel.setAlignment(Align.center)
        contentLabel.setColor(Color.BLACK)
        contentTable.add(contentLabel).D(840f)
        // Index 0 is home and 1 is play. The same index picks the tint from GameMode.values() by
        // ordinal and is the value ResultAction switches on, so the enum needs at least two
        // entries.
        for ((index, mode) in listOf("home", "play").withIndex()) {
            val imageButton = ImageButton(skin, mode)
            buttons.add(imageButton)
            imageButton.setColor(GameMode.values()[index].color)
            o(imageButton, ResultAction(index, this, main))
            buttonTable.add(imageButton).i(120f)
        }

        pack()
        color.a = 0f

    }


    /**
     * The value bound to each button must be a DialogCallback; any other type fails the cast with
     * ClassCastException.
     */
    override fun result(obj: Any?) {
        super.result(obj)
        (obj as DialogCallback).execute()
    }


    /**
     * Freezes the gameplay behind the dialog. Nothing here restarts the timer or enemies, because
     * both actions leave the level.
     */
    override fun showOnStage(stage: Stage) {
        val session = GameSession.state
        if (session.mode == GameMode.TIME_TRAIL) {
            main.gameScreen.timer.stop()
        }
        if (session.mode == GameMode.ENEMIES) {
            main.gameScreen.maze.enemies.forEach {
                it.clearActions()
            }
        }
        super.showOnStage(stage)
    }


    /**
     * The praise label was set to black at construction; on refresh it takes the theme text color
     * instead.
     */
    override fun refreshColors() {
        super.refreshColors()
        resultLabel.setColor(main.assets.theme.textColor)
    }


    /**
     * Carries the button index so one callback class can serve both buttons; index values other
     * than 0 and 1 do nothing.
     */
    class ResultAction(val index: Int, val dialog: ResultDialog, val main: GameApp) : DialogCallback {
        override fun execute() {
            when (index) {
                0 -> {
                    dialog.color.a = 0f
                    dialog.remove()
                    main.setScreen(main.homeScreen)
                    main.showInterstitialAd()
                }

                1 ->  {
                    val session = GameSession.state
                    // Each advance increments adCounter, and reaching 2 shows an ad and resets it,
                    // so every second advance shows an ad. For example, from 0 it goes to 1 and
                    // isFromLevelSelect is set; from 1 it goes to 2, the ad shows and the counter
                    // returns to 0.
                    if (session.level < session.mode.levelCount() - 1) {
                        session.adCounter = session.adCounter + 1
                        if (session.adCounter == 2) {
                            main.showInterstitialAd()
                            session.adCounter = 0
                        } else {
                            isFromLevelSelect = true
                        }
                        if (session.mode == GameMode.TIME_TRAIL) {
                            isLevelSelected = true
                        }

                        dialog.color.a = 0f
                        dialog.remove()
                        // The level is raised before setScreen, so the game screen already sees
                        // the new level when it is shown.
                        session.level = session.level + 1
                        main.setScreen(main.gameScreen)
                    } else {
                        dialog.color.a = 0f
                        dialog.remove()
                        main.setScreen(main.homeScreen)
                    }
                }

                else-> {}
            }
        }
    }

}
