/*
 * Moves a marker through the maze without end. advance picks a random open side, moveToward turns
 * that side into a Cube slide, and moveTo animates there and then calls chooseNextMove, which
 * picks again. The current cell comes from a hit test on the parent at the walker's center. That
 * test reaches the Cube because this and the other markers are non-touchable. lastSide holds the
 * side index given to the last slide and is skipped on the next pick.
 */
package app.maze

import app.theme.Direction
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.JsonValue
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.actions.Actions

class Walker(textureRegion: TextureRegion, pos: JsonValue, cellSize: Float) : Image(textureRegion) {
    private var lastSide = -1

    init {
        touchable = Touchable.disabled
        setSize(cellSize * 0.5f, cellSize * 0.5f)
        setOrigin(1)
        setPosition(
            (pos.getInt("x", 0) * cellSize) + (cellSize / 2),
            (pos.getInt("y", 0) * cellSize) + (cellSize / 2),
            1
        )
    }

    private val currentCube: Cube
        get() = parent.hit(centerX, centerY, true) as Cube

    private fun moveTo(target: Cube) {
        // The move lasts 0.005 seconds per unit of distance, so 200 units take 1 second.
        val distance = Vector2.dst(centerX, centerY, target.centerX, target.centerY)
        addAction(
            Actions.sequence(
                Actions.moveTo(
                    target.centerX - width / 2,
                    target.centerY - height / 2,
                    distance * 0.005f
                ),
                Actions.run { chooseNextMove() }
            )
        )
    }

    private fun chooseNextMove() {
        val cube = currentCube
        val list = mutableListOf<Int>()
        cube.walls.forEachIndexed { i, closed ->
            if (i != lastSide && !closed) list.add(i)
        }
        if (list.size > 0) {
            // Wall index i is used as the Direction ordinal.
            moveToward(Direction.values()[list[MathUtils.random(list.size - 1)]])
        } else {
            // When no other side is open, the skipped lastSide index becomes the direction.
            moveToward(Direction.values()[this.lastSide])
        }
    }

    private fun moveToward(direction: Direction) {
        when (direction) {
            Direction.UP -> {
                lastSide = 0; moveTo(currentCube.walkUp(lastSide))
            }

            Direction.BOTTOM -> {
                lastSide = 2; moveTo(currentCube.walkBottom(lastSide))
            }

            Direction.RIGHT -> {
                lastSide = 3; moveTo(currentCube.walkRight(lastSide))
            }

            Direction.LEFT -> {
                lastSide = 1; moveTo(currentCube.walkLeft(lastSide))
            }
        }
    }

    val centerX get() = x + width / 2
    val centerY get() = y + height / 2
    fun startMoving() = advance()

    fun advance() {
        val cube = currentCube
        // Does nothing in a fully walled cell; otherwise it clears lastSide so every open side can
        // be picked, and snaps to the cell center first.
        if (cube.walls.filter { !it }.isNotEmpty()) {
            lastSide = -1
            setPosition(cube.centerX, cube.centerY, 1)
            val list = mutableListOf<Int>()
            currentCube.walls.forEachIndexed { i, closed ->
                if (i != lastSide && !closed) list.add(i)
            }
            moveToward(Direction.values()[list[MathUtils.random(list.size - 1)]])
        }
    }
}
