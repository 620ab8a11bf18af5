/*
 * A 300×5 progress bar at (100,100). It draws the same texture twice: tinted grey at full width,
 * then tinted fill colour at width times progress.
 */
package app.theme

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.graphics.g2d.Batch
import easing.EasingType
import easing.lerp
import com.badlogic.gdx.graphics.Texture as BackgroundTexture

class LoadingBar(private val texture: BackgroundTexture) : Actor() {
    private val backColor: Color
    private val fillColor: Color
    private var progress: Float = 0f

    init {
        backColor = Color.valueOf("#cccccc")
        fillColor = Color.valueOf("#009783")
        setSize(300f, 5f)
        setPosition(100f, 100f)
    }

    /**
     * Each call blends progress toward pProgress with a 0.1 factor, so repeated calls are needed
     * to approach the target.
     */
    fun smoothTo(pProgress: Float) {
        progress = EasingType.linear.lerp(progress, pProgress, 0.1f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.setColor(backColor)
        batch.draw(texture, x, y, width, height)
        batch.setColor(fillColor)
        // progress is expected to be in 0..1, because it scales the bar's width.
        batch.draw(texture, x, y, width * progress, height)
    }
}
