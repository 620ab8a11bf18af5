/*
 * A trap sits on the grid edge between v1 and v2 and faces one of four directions. Once activated,
 * it repeatedly fires a spinning Bullet into the group that holds it.
 */
package app.maze

import actions.ActionFactory
import app.core.GameApp
import app.theme.Direction
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.JsonValue
import geometry.GridPoint
import geometry.Trig

class Trap(private val main: GameApp, textureRegion: TextureRegion, trap: JsonValue, size: Float): Image(textureRegion) {
    private var start = 0f
    private var speed = 0f
    private lateinit var direction: Direction
    private lateinit var cell: Cube
    private var centerX = 0f
    private var centerY = 0f
    init {
        setSize(0.25f*size, 0.5f*size)
        // 1 = center alignment
        setOrigin(1)
        start = trap.getFloat("s", 0f)
        speed = trap.getFloat("ds", 0f)
        // An unknown key gives index -1, which fails the angle lookup. The same index selects from
        // Direction.values(), so both lists must share the key order.
        val dir = Directions.directionKeys.indexOf(trap.getChar("d"))
        rotation = Directions.directionAngles[dir]
        color = Color.PINK
        val v1 = GridPoint(trap.get("v1").getInt("x", 0), trap.get("v1").getInt("y", 0))
        val v2 = GridPoint(trap.get("v2").getInt("x", 0), trap.get("v2").getInt("y", 0))
        val x = if (v1.x >= v2.x) v2.x else v1.x
        val y = if (v1.y >= v2.y) v2.y else v1.y
        direction = Direction.values()[dir]
        // For UP and RIGHT the cell is at the edge's lower-left point; BOTTOM takes the row below
        // and LEFT the column to the left.
        cell = when(direction) {
            Direction.UP, Direction.RIGHT -> GameState.getCell(y, x)
            Direction.BOTTOM -> GameState.getCell(y-1, x)
            Direction.LEFT -> GameState.getCell(y, x-1)
        }
        // The centre is the edge midpoint pushed 0.1 cell along the facing: v1 (2,3), v2 (3,3),
        // size 70 and angle 90 give (175, 217).
        centerX = (v1.x + v2.x)*size/2 + 0.1f*size* Trig.cosDeg(rotation)
        centerY = (v1.y + v2.y)*size/2 + 0.1f*size* Trig.sinDeg(rotation)
        setPosition((v1.x + v2.x)*size/2 + 0.1f*size* Trig.cosDeg(rotation), (v1.y + v2.y)*size/2 + 0.1f*size* Trig.sinDeg(rotation), 1)
    }
    private fun launchBolt() {
        val bullet = Bullet(main, cell)
        bullet.setSize(height*0.7f, height*0.7f)
        bullet.setOrigin(1)
        bullet.color = color
        bullet.setPosition(
            centerX + width* Trig.cosDeg(rotation),
            centerY + width* Trig.sinDeg(rotation),
            1)
        bullet.launch(direction)
        bullet.addAction(ActionFactory.forever(ActionFactory.rotateBy(360f, 4f)))
        parent.addActor(bullet)
    }
    fun activate() {
        // Waits speed seconds, then fires and pauses 1+start seconds forever; s 0.5 and ds 2 give
        // shots at 2 s, 3.5 s and 5 s.
        addAction(ActionFactory.delay(speed, ActionFactory.forever(ActionFactory.sequence(ActionFactory.run { launchBolt() }, ActionFactory.pause(1+start)))))
    }
}
