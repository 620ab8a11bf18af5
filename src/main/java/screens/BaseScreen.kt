/*
 * Base for screens: show builds a fresh full-screen table and a Stage on an 840 by 1400 extend
 * viewport, then makes that stage the input processor. render clears to white, then acts and
 * draws. resize updates the viewport, clears the table and, with withBackground, puts the header
 * row back so subclasses append below it. The back button and the BACK or ESCAPE keys both call
 * goBack.
 */
package screens

import app.core.GameApp
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ExtendViewport

abstract class BaseScreen(val main : GameApp, private val withBackground: Boolean): ScreenAdapter(){

    val game: GameApp get() = main

    /**
     * Set only in show. Reading stage or table before the first show throws, since both are
     * lateinit.
     */
    lateinit var stage: Stage

    lateinit var table: Table
    lateinit var aboutLabel: Label

    val headerTable = Table()


    override fun render(delta: Float) {

        Gdx.gl.glClearColor(1f, 1f, 1f,1f)

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // act without an argument uses the frame's delta time, capped at 1/30 of a second.
        stage.act()

        stage.draw()
    }

    override fun resize(width: Int, height: Int) {

        // The true argument centers the camera in the new viewport.
        stage.viewport.update(width, height, true)

        table.clear()

        if(withBackground) {
            table.add(headerTable).D(840f).q(25f).u()
        }

    }

    override fun show() {

        Table().apply {

            setFillParent(true)

            Sprite(main.assets.backgroundTexture).apply {
                setColor(main.assets.palette.backgroundColor)
            }
                .also {
                    background =  SpriteDrawable(it)
                }

            table = this
        }

        Stage(ExtendViewport(840f,1400f),main.assets.batch).apply {

            addActor(table)

            addListener(object : ClickListener(){
                override fun keyDown(event: InputEvent?, keycode: Int): Boolean {

                    if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
                        goBack()
                    }
                    return super.keyDown(event, keycode)
                }
            })
            stage = this
        }

        if(withBackground) {

            Label("", main.assets.skin).apply {

                setAlignment(Align.center)

                setColor(main.assets.palette.textColor)

                aboutLabel = this

            }

            headerTable.apply {

                // headerTable outlives each show, so it is cleared before its label and back
                // button are added again. Otherwise every show would add another pair.
                clear()

                left()

                add(this@BaseScreen.aboutLabel).D(400f).r(215f)

                add(ImageButton(main.assets.skin,"back").apply {

                    j().setColor(main.assets.palette.textColor)

                    addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            goBack()
                            super.clicked(event, x, y)
                        }
                    })

                }).D(200f).i(80f).r(50f)

            }

        }

        Gdx.input.inputProcessor = stage
    }

    abstract fun goBack()
}
