/*
 * Lists the levels of GameState.mode in a grid that scrolls vertically. show rebuilds one button
 * per level: a numbered, clickable button when the level is unlocked and a lock image otherwise.
 * resize lays the buttons out six per row. A click stores the level index, raises the two
 * navigation flags and opens the game screen.
 */
package screens

import app.core.GameApp
import app.maze.GameState
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class LevelSelectScreen(main: GameApp, helper: Boolean) : BaseScreen(main, helper) {
    private val levelTable = Table()
    private val levelButtons = mutableListOf<Button>()
    private var scrollPane = ScrollPane(levelTable, ScrollPane.ScrollPaneStyle())

    init {
        levelTable.defaults().m(15.0f)
        // Horizontal scrolling is turned off and the vertical knob style is removed, so the pane
        // scrolls only up and down and shows no knob.
        scrollPane.setScrollingDisabled(true, false)
        scrollPane.style.vScrollKnob = null
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        levelTable.clear()
        levelButtons.forEachIndexed { index, button ->
            levelTable.add(button).D(110.0f).i(110.0f)
            // A row break follows every sixth button: indices 0 to 5 fill the first row and index
            // 6 starts the second.
            if ((index + 1) % 6 == 0) {
                levelTable.row()
            }
        }
        table.add(scrollPane).D(840.0f).i(1148.0f)
        table.padBottom(110.0f)
    }

    override fun goBack() {
        game.soundManager.play(SoundEffect.BUTTON_COMMON)
        game.setScreen(game.modeScreen)
    }

    override fun show() {
        super.show()
        aboutLabel.setText(GameState.mode.name.replace("_", "  "))
        table.defaults().m(0.0f)

        val textColor = game.assets.theme.textColor
        val accentColor = game.assets.theme.buttonColor
        // Buttons are rebuilt on every show, so the stored unlock progress is read again each
        // time; resize must run after show to place them.
        levelButtons.clear()

        for (i in 0 until GameState.mode.levelCount()) {
            // Level i is open when i is at most the stored unlocked index. With 3 stored, levels 1
            // to 4 are numbered buttons and the rest show the lock.
            val unlocked = i <= game.prefs.unlockedLevels[GameState.mode.ordinal]
            val button = if (unlocked) {
                val textButton = TextButton((i + 1).toString(), game.assets.skin, "level_lock")
                textButton.getLabel().color = textColor
                textButton
            } else {
                val imageButton = ImageButton(game.assets.skin, "level_lock")
                imageButton.getImage().color = textColor
                imageButton
            }
            button.color = accentColor
            // Locked buttons get no listener, so clicking them does nothing.
            if (unlocked) {
                button.addListener(LevelClickListener(i, this))
            }
            levelButtons.add(button)
        }
    }

    class LevelClickListener(private val index: Int, private val screen: LevelSelectScreen) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            GameState.levelIndex = index
            // These flags stay true until GameScreen.show resets them.
            isLevelSelected = true
            isFromLevelSelect = true
            screen.game.soundManager.play(SoundEffect.BUTTON_COMMON)
            screen.game.setScreen(screen.game.gameScreen)
            super.clicked(event, x, y)
        }
    }
}
