/*
 * A star image that keeps its place in the row and scales about its center.
 */
package app.rating

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class Star(textureRegion: TextureRegion, val index:Int): Image(textureRegion) {

    init {
        setOrigin(Align.center)
    }
}
