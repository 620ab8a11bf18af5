/*
 * Lists one button per GameMode, labelled with the mode name with underscores turned into spaces
 * and tinted with that mode's color. A click stores the mode in GameState and opens the level
 * screen. The buttons are built once in init, laid out again on each resize and recolored on each
 * show.
 */
package screens

import app.core.GameApp
import app.maze.GameState
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import app.theme.GameMode
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.u

class CategoryScreen(main: GameApp, helper: Boolean) : BaseScreen(main, helper) {
    private val categoryButtons = mutableListOf<TextButton>()
    private val categoryTable = Table()

    /**
     * Button i's listener later looks up GameMode.values()[i], so the button order must stay the
     * same as the enum order.
     */
    init {
        categoryTable.defaults().m(20.0f)
        GameMode.values().forEachIndexed { i, mode ->
            val button = TextButton(mode.name.replace("_", " "), main.assets.skin)
            button.color = GameMode.values()[i].color
            button.addListener(CategoryClickListener(i, main))
            categoryButtons.add(button)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Clearing first keeps repeated resizes from adding every button a second time.
        categoryTable.clear()
        categoryButtons.forEach { button ->
            categoryTable.add(button).D(460.0f).i(150.0f).u()
        }
        table.add(categoryTable).u()
        table.padBottom(115.0f)
    }

    override fun goBack() {
        game.soundManager.play(SoundEffect.BUTTON_COMMON)
        game.setScreen(game.homeScreen)
    }

    override fun show() {
        super.show()
        aboutLabel.setText("CATEGORIES")
        aboutLabel.setAlignment(1)
        table.defaults().m(5.0f)
        categoryButtons.forEachIndexed { idx, button ->
            button.color = GameMode.values()[idx].color
        }
    }

    class CategoryClickListener(private val index: Int, private val main: GameApp) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            GameState.mode = GameMode.values()[index]
            main.soundManager.play(SoundEffect.BUTTON_COMMON)
            // The mode is stored before setScreen, so the next screen already sees the chosen mode
            // in GameState.
            main.setScreen(main.levelScreen)
            super.clicked(event, x, y)
        }
    }

}
