/*
 * Draws a tinted line with a square cap at each end, rotating about its left-middle origin.
 * startCube and endCube must both be set before relation is read.
 */
package app.maze

import app.core.GameApp
import app.core.GameSession
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.MathUtils

class Trace(main: GameApp, length: Float) : Actor() {
    private val cornerRegion = TextureRegion(main.assets.atlas.findRegion("trace_corner"))
    private val lineRegion = TextureRegion(main.assets.atlas.findRegion("trace_line"))
    lateinit var startCube: Cube
    lateinit var endCube: Cube

    init {
        width = length
        // Thickness is 15% of the length, so a length of 100 gives 15, and each cap is a square of
        // that side.
        height = (length * 0.15f)
        setOrigin(0f, height / 2)
        touchable = Touchable.disabled
        color = GameSession.mode.color
    }

    /**
     * Gives 2 when the end column is lower and 0 when it is higher; with equal columns, 3 when the
     * end row is greater, else 1. For example, column 3 to column 1 gives 2.
     */
    val relation get(): Int {
        return if (startCube.column != endCube.column) {
            if (startCube.column > endCube.column) 2 else 0
        } else if (startCube.row < endCube.row) 3 else 1
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha)

        batch.draw(
            lineRegion,
            x, y,
            originX, originY,
            width, height,
            scaleX, scaleY,
            rotation
        )

        // With originX 0 this centers the start cap on the pivot, turned 180 degrees to face back
        // along the line.
        batch.draw(
            cornerRegion,
            x + originX - originX * MathUtils.cosDeg(rotation) - originY,
            y - originX * MathUtils.sinDeg(rotation),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation - 180
        )

        // Offsets by the rotated length so this cap's center sits on the far end of the line's
        // axis.
        batch.draw(
            cornerRegion,
            x + originX + (width - originX) * MathUtils.cosDeg(rotation) - height / 2,
            y + (width - originX) * MathUtils.sinDeg(rotation),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation
        )

    }
}
