/*
 * Builds the settings section for the player's shape: a preview image, a "change" button that
 * opens a grid of cube buttons, and a "defaults" button. Choosing a cube changes the preview's
 * drawable, stores the shape index, asks main.settingsScreen.themePicker to refresh its swatches
 * and hides the dialog. "defaults" resets the stored scale to 1 and the index to 0, and puts
 * shapeTexture back on the preview. The dialog is built once per picker and reads prefs.shapeIndex
 * only at that time.
 */
package app.menu

import app.core.GameApp
import app.maze.CubeButton
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.b
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.d
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.f
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.p
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.ui.z
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class ShapePicker(val main: GameApp) : Table(main.assets.skin) {
    val shapePreview: Image
    val shapeDialog = ShapeDialog()

    init {
        add(Label("SHAPE", skin, "big").apply { color = main.assets.colors.foreColor }).c(4).u()
        defaults().m(20f)
        shapePreview = Image(main.assets.shapeTexture).apply {
            color = main.assets.colors.foreColor
            // The origin is centered so the stored shapeScale grows or shrinks the preview around
            // its middle.
            setOrigin(width / 2f, height / 2f)
            setScale(main.prefs.shapeScale)
        }
        // The cell takes the image's unscaled width and height.
        add(shapePreview).D(shapePreview.width).i(shapePreview.height)
        add(TextButton("change", skin, "small").also { button ->
            button.color = main.assets.colors.buttonColor
            button.j().color = main.assets.colors.foreColor
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    shapeDialog.p(button.getStage())
                    super.clicked(event, x, y)
                }
            })
        })
        add(TextButton("defaults", skin, "small").also { button ->
            button.color = main.assets.colors.buttonColor
            button.j().color = main.assets.colors.foreColor
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.prefs.shapeScale = 1f
                    shapePreview.setScale(1f)
                    shapePreview.b(TextureRegionDrawable(main.assets.shapeTexture))
                    main.prefs.setShapeIndex(0)
                    // This goes through main.settingsScreen, so its lateinit themePicker must
                    // already be set by show.
                    main.settingsScreen.themePicker.refreshSwatches()
                    super.clicked(event, x, y)
                }
            })
        })
    }

    inner class ShapeDialog : Dialog("", skin) {
        init {
            e(false)
            color = main.assets.colors.buttonColor
            // The group holds every cube button; d(1) and c(1) are applied before any button is
            // added.
            val buttonGroup = ButtonGroup<CubeButton>()
            buttonGroup.d(1)
            buttonGroup.c(1)
            val shapes = Table(skin)
            shapes.defaults().m(5f)
            main.assets.shapeRegions.forEachIndexed { index, region ->
                val button = main.assets.createCubeButton(region).also { b ->
                    buttonGroup.a(b)
                    b.face.color = main.assets.colors.foreColor
                    b.color = main.assets.colors.buttonColor
                    // Only the button whose index equals the stored shapeIndex gets f(true) here.
                    if (main.prefs.shapeIndex == index) b.f(true)
                }
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        shapePreview.b(TextureRegionDrawable(region))
                        main.prefs.setShapeIndex(index)
                        main.settingsScreen.themePicker.refreshSwatches()
                        this@ShapeDialog.hide()
                        super.clicked(event, x, y)
                    }
                })
                shapes.add(button).D(100f).i(100f)
                // A row break after indices 4, 9, 14 and so on puts five buttons on each row.
                if ((index + 1) % 5 == 0) shapes.row()
            }
            // ScrollPane built without a skin makes its own style object, so the edits below
            // change only this pane.
            val shapePane = ScrollPane(shapes)
            shapePane.style.vScrollKnob = null
            val shapeStyle = shapePane.style
            val drawable = Sprite(main.assets.blankTexture).apply { setColor(main.assets.colors.buttonColor) }
            shapeStyle.background = SpriteDrawable(drawable)
            // Horizontal scrolling is disabled and vertical scrolling stays on.
            shapePane.setScrollingDisabled(true, false)
            j().add(shapePane).z(550f, 500f)
            pack()
            g(false)
            // Starts fully transparent, and the "change" handler does not change the alpha.
            color.a = 0f
        }

        /**
         * Does nothing when the dialog is not attached; otherwise calls p again with its own
         * current stage, as MenuScreen.resize requires.
         */
        fun reshow() {
            if (hasParent()) {
                p(stage)
            }
        }
    }
}
