/*
 * Runs one level. show loads the level JSON for GameState.mode and levelIndex into primaryGroup,
 * resize lays out the header buttons, the time and stars labels and the maze, and the six dialogs
 * in popups open on top of it. In TIME_TRAIL mode, show also schedules a once-per-second countdown
 * on the shared libGDX Timer; when time runs out it shows a timeout dialog and sets this screen
 * again. completeLevel opens the result dialog and may unlock the next level.
 */
package screens

import app.core.GameApp
import app.maze.GameState
import app.core.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.Timer
import app.dialog.BaseDialog
import app.dialog.HintDialog
import app.dialog.PauseDialog
import app.dialog.ResultDialog
import app.dialog.RetryDialog
import app.dialog.TimerDialog
import app.dialog.TutorialDialog
import app.theme.GameMode
import easing.EasingType
import app.maze.Level
import app.maze.cols
import app.maze.isInputEnabled
import app.maze.rows
import app.maze.scale
import actions.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.s
import com.badlogic.gdx.scenes.scene2d.ui.u

class GameScreen(main: GameApp, helper: Boolean) : BaseScreen(main, helper) {
    lateinit var primaryGroup: Level
    private var levelCompleted = false
    private var timeLeft = 0
    private val winPopup = ResultDialog(main)
    private val tutorialPopup = TutorialDialog(main)
    private val menuPopup = PauseDialog(main)
    private val settingsPopup = TimerDialog(main)
    private val hintPopup = HintDialog(main)
    private val restartPopup = RetryDialog(main)
    /**
     * Timer.instance() is the shared libGDX timer, so clearing gameTimer, as pause and hide do,
     * drops every task scheduled on it, the countdown included.
     */
    private val gameTimer = Timer.instance()
    val timer: Timer get() = gameTimer
    val maze: Level get() = primaryGroup
    private val statsTable = Table()
    private val menuButtons = mutableListOf<ImageButton>()
    private val popups = listOf<BaseDialog>(winPopup, menuPopup, settingsPopup, tutorialPopup, hintPopup, restartPopup)
    private var timeLabel = Label("", main.assets.skin)
    private val starsLabel = Label(main.prefs.stars.toString(), main.assets.skin)

    init {
        timeLabel.setAlignment(1)
        // Each button's position in this list is the index MenuClickListener switches on; the
        // colors are set again on every show.
        listOf("menu", "restart", "hint").forEachIndexed { index, style ->
            val button = ImageButton(main.assets.skin, style)
            button.color = GameState.mode.color
            button.addListener(MenuClickListener(index, this, main, button))
            menuButtons.add(button)
        }
        starsLabel.setAlignment(1)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        table.clear()
        headerTable.clear()
        headerTable.right().add(aboutLabel).D(400.0f).s(40.0f)
        menuButtons.forEach { button ->
            headerTable.add(button).D(100.0f).i(100.0f).r(20.0f)
        }
        statsTable.clear()
        (statsTable.left().add(timeLabel).D(300.0f)).r(270.0f)
        statsTable.add(starsLabel).D(130.0f).r(135.0f)
        table.defaults().m(0.0f)
        table.add(headerTable).u()
        table.add(statsTable).D(840.0f).u()
        table.defaults().m(5.0f)
        // primaryGroup is lateinit and is assigned only in show, so resize must run after show.
        table.add(primaryGroup)
        table.padBottom(120.0f)
        // Dialogs that are still attached are shown again, so an open dialog survives the rebuilt
        // layout.
        popups.forEach { popup ->
            if (popup.hasParent()) {
                popup.show(stage)
            }
        }
    }

    override fun pause() {
        if (GameState.mode == GameMode.TIME_TRAIL) {
            gameTimer.stop()
        }
        Timer.instance().clear()
    }

    override fun goBack() {
        openMenu()
    }

    override fun hide() {
        // Leaving the level ends its countdown, so it cannot time out on another screen.
        gameTimer.clear()
    }

    fun openMenu() {
        // Nothing happens while any dialog in popups is attached or while isInputEnabled is false.
        if (popups.none { it.hasParent() } && isInputEnabled) {
            game.soundManager.play(SoundEffect.BUTTON_COMMON)
            menuPopup.showOnStage(stage)
        }
    }

    fun updateStarsLabel() {
        starsLabel.setText(game.prefs.stars.toString())
    }

    fun getHintPopup(): HintDialog {
        return hintPopup
    }

    fun getRestartPopup(): RetryDialog {
        return restartPopup
    }

    fun getSettingsPopup(): TimerDialog {
        return settingsPopup
    }

    fun getTimeLabel(): Label {
        return timeLabel
    }

    fun getGameTimer(): Timer {
        return gameTimer
    }

    fun getTimeLeft(): Int {
        return timeLeft
    }

    override fun show() {
        super.show()
        popups.forEach { popup -> popup.refreshColors() }
        starsLabel.color = game.assets.theme.textColor
        starsLabel.setText(game.prefs.stars.toString())
        menuButtons.forEach { button ->
            button.color = GameState.mode.color
        }
        // Level files are numbered from one: levelIndex 0 reads levels/<folderName>/1.json. Each
        // show builds a fresh Level.
        primaryGroup = Level(JsonReader().parse(Gdx.files.internal("levels/" + GameState.mode.folderName + "/" + (GameState.levelIndex + 1) + ".json")), game)
        table.defaults().m(5.0f)
        aboutLabel.setText(GameState.mode.name.replace("_", "  ") + " - " + (GameState.levelIndex + 1))
        aboutLabel.setAlignment(1)
        if (GameState.mode == GameMode.TIME_TRAIL) {
            // Start time is cols + rows, plus 10 past index 30 and 10 more past index 50. With
            // cols 10 and rows 12, index 40 gets 32 and index 60 gets 42.
            timeLeft = cols + rows + (if (GameState.levelIndex > 50) 10 else 0) + (if (GameState.levelIndex <= 30) 0 else 10)
            timeLabel.color = game.assets.theme.titleColor
            updateTimeLabel()
            gameTimer.clear()
            // Each tick shows timeLeft, then checks for -1, then decrements. Starting from 32, the
            // label counts down to 0, and the tick after that finds -1 and times out.
            gameTimer.scheduleTask(object : Timer.Task() {
                override fun run() {
                    updateTimeLabel()
                    if (timeLeft == -1) {
                        gameTimer.clear()
                        timeLabel.setText("0")
                        primaryGroup.primaryChar.clearActions()
                        // The timeout dialog is skipped when the result dialog is already
                        // attached.
                        if (!winPopup.hasParent()) {
                            game.soundManager.play(SoundEffect.LEVEL_COMPLETE)
                            stage.addActor(settingsPopup)
                            settingsPopup.refreshColors()
                            settingsPopup.color.a = 1.0f
                            // Drop the dialog in, hold it briefly, slide it out, then restart the level
                            settingsPopup.show(stage, ActionFactory.sequence(ActionFactory.moveTo(0.0f, 1050.0f), ActionFactory.moveBy(0.0f, -909.99994f, 0.75f, EasingType.ENTER_EASE), ActionFactory.delay(0.25f), ActionFactory.moveBy(0.0f, -1400.0f, 0.75f, EasingType.EXIT_EASE), ActionFactory.run {
                                settingsPopup.color.a = 0.0f
                                settingsPopup.remove()
                                game.setScreen(game.gameScreen)
                            }))
                        }
                    }
                    // The red check comes after the decrement, so the label turns red one tick
                    // before it shows 5.
                    timeLeft--
                    if (timeLeft == 5) {
                        timeLabel.color = Color.RED
                    }
                }
            }, 1.0f, 1.0f)
            // pause() leaves the timer stopped, so each new countdown starts it again.
            gameTimer.start()
        } else {
            timeLabel.setText("")
        }
        if (GameState.levelIndex == 0 && GameState.mode == GameMode.CLASSIC) {
            // Only CLASSIC level index 0 gets the tutorial, run by a stage action built with scale
            // + 0.25f.
            stage.addAction(ActionFactory.after(scale + 0.25f, ActionFactory.run { showTutorial(this) }))
        }
        game.logLevelStart(GameState.mode, GameState.levelIndex)
        game.setAdsEnabled(true)
        // Ads are enabled on each show and then paused at once when there is no network.
        if (!game.isNetworkAvailable()) {
            game.pauseAds()
        }
        // Both flags set by LevelClickListener are reset here, so they stay true only until the
        // game screen shows.
        isLevelSelected = false
        isFromLevelSelect = false
    }

    fun completeLevel() {
        // The guard keeps a repeated completion from replaying the sound, unlocking or logging
        // again; levelCompleted is set either way.
        if (!winPopup.hasParent()) {
            game.soundManager.play(SoundEffect.LEVEL_COMPLETE)
            // Unlock the next level only when the latest unlocked one is completed
            if (GameState.levelIndex == game.prefs.unlockedLevels[GameState.mode.ordinal]) {
                game.prefs.setLevel(GameState.mode, GameState.levelIndex + 1)
            }
            game.logLevelEnd(GameState.mode, GameState.levelIndex)
            winPopup.showOnStage(stage)
        }
        levelCompleted = true
    }

    fun updateTimeLabel() {
        timeLabel.setText(timeLeft.toString())
    }

    fun setTimeLeft(ts: Int) {
        timeLeft = ts
    }

    /**
     * index follows the init list. Index 0 goes through openMenu's checks, while 1 and 2 open the
     * restart or hint dialog on the button's stage without those checks.
     */
    class MenuClickListener(
        private val index: Int, private val screen: GameScreen, private val main: GameApp,
        private val button: ImageButton
    ) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            if (index == 0) {
                screen.openMenu()
            } else if (index == 1) {
                main.soundManager.play(SoundEffect.BUTTON_COMMON)
                screen.getRestartPopup().showOnStage(button.stage)
            } else if (index == 2) {
                main.soundManager.play(SoundEffect.BUTTON_COMMON)
                screen.getHintPopup().showOnStage(button.stage)
            }
            super.clicked(event, x, y)
        }
    }

    companion object {
        private fun showTutorial(screen: GameScreen) {
            screen.tutorialPopup.showOnStage(screen.stage)
        }
    }
}
