/*
 * Places the start marker image centered on the given grid point and flags the cell there as
 * marked, so Cube counts no open walls for it.
 */
package app.maze

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.JsonValue

class StartMarker(textureRegion: TextureRegion, position: JsonValue, cellSize: Float) : Image(textureRegion) {
    init {
        setSize(cellSize, cellSize)
        val x = position.getFloat("x", 0f)
        val y = position.getFloat("y", 0f)
        setPosition(x * cellSize, y * cellSize, 1)
        // toInt truncates, so a position of 2.5 marks cell index 2.
        GameState.getCell(y.toInt(), x.toInt()).marked = true
        color = Color.valueOf("#7DBCF8")
        touchable = Touchable.disabled
    }
}
