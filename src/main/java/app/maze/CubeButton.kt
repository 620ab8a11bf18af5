/*
 * Builds a button whose only child is an Image of the given region, sized to its preferred size;
 * the Skin constructor takes its style from skin.B and also keeps the skin.
 */
package app.maze

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.B
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.e

class CubeButton : Button {

    constructor(textureRegion: TextureRegion, skin: Skin) : this(textureRegion, skin.B(ButtonStyle::class.java)) {
        setSkin(skin)
    }

    constructor(textureRegion: TextureRegion, buttonStyle: ButtonStyle) : super(buttonStyle) {
        face = Image(textureRegion)
        add(face).e()
        width = prefWidth
        height = prefHeight
    }

    val face: Image
}
