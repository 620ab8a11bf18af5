/*
 * Draws the goal marker centered in its cell at 70% of the cell size, and links it to that cell's
 * Cube, which Cube's slide methods compare against to stop.
 */
package app.maze

import app.core.GameSession
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.JsonValue

class Goal(textureRegion: TextureRegion, pos: JsonValue, cellSize: Float) : Image(textureRegion) {

    val cube: Cube

    init {
        val x = pos.getInt("x", 0)
        val y = pos.getInt("y", 0)
        // The y coordinate goes first, in the column position of getCell.
        cube = GameState.getCell(y, x)
        setOrigin(1)
        setSize(cellSize * .7f, cellSize * .7f)
        setPosition((x * cellSize) + (cellSize / 2), (y * cellSize) + (cellSize / 2), 1)
        touchable = Touchable.disabled
        color = GameSession.mode.color
    }
}
