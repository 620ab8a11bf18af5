/*
 * Shows a clock image tinted with the current game mode's color, placed below an empty wide cell.
 * refreshColors resets the dialog color from the theme and re-tints the clock to whatever mode is
 * current at that moment.
 */
package app.dialog

import app.core.GameApp
import app.core.GameSession
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.u

class TimerDialog(main: GameApp) : BaseDialog(main) {

    private val clockImage: Image

    init {
        e(false)
        contentTable.add().D(840f).u()
        clockImage = Image(main.assets.atlas.findRegion("clock"))
        clockImage.setColor(GameSession.state.mode.color)
        contentTable.add(clockImage)
        color.a = 0f
        pack()
    }


    override fun refreshColors() {
        // Assigning the theme background color also takes its alpha, replacing the zero alpha set
        // in init.
        color = main.assets.theme.backgroundColor
        clockImage.setColor(GameSession.state.mode.color)

    }
}
