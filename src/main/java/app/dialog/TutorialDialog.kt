/*
 * Shows the swipe instruction with a single GOT IT button. The button and ENTER both return true.
 * No result handling is defined here, so what true does is up to BaseDialog. The dialog starts
 * fully transparent.
 */
package app.dialog

import app.core.GameApp
import app.theme.GameMode
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.o
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.s
import com.badlogic.gdx.scenes.scene2d.ui.t
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.utils.Align

class TutorialDialog(main: GameApp) : BaseDialog(main) {

    init {
        e(false)
        c().setAlignment(Align.center)
        buttonTable.defaults().m(35f)
        contentTable.defaults().r(10f).s(10f).t(20f)
        contentLabel = Label("Just swipe your finger and guide the Dot through the walls to find a way out and escape the labyrinth.", skin)
        contentLabel.i(true)
        contentLabel.setColor(Color.BLACK)
        contentLabel.setAlignment(Align.center)
        contentTable.add(contentLabel).D(840f).u()

        val gotButton = TextButton("GOT IT", skin, "got_it")
        buttonTable.add(gotButton).D(220f).i(100f)
        // The button is always tinted with the CLASSIC mode color, whatever mode is active.
        gotButton.setColor(GameMode.CLASSIC.color)
        o(gotButton, true)
        buttons.add(gotButton)

        key(Keys.ENTER, true)
        color.a = 0f
        pack()
    }



}
