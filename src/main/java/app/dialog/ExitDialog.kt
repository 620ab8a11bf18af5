/*
 * Confirmation dialog with a centred exit question and yes and no image buttons. Its result
 * handler plays the common sound through the base class and exits the app when it receives true.
 */
package app.dialog

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.o

class ExitDialog(main: GameApp): BaseDialog(main){


    init {
        this.e(false)
        i().defaults().m(50f)
        contentLabel = Label("DO YOU WANT TO EXIT ?", skin)
        // Alignment 1 is libGDX's Align.center.
        contentLabel.setAlignment(1)
        j().add(contentLabel).D(840f)

        val yesButton = ImageButton(skin, "yes")
        i().add(yesButton).D(120f).i(120f).a(8)
        o(yesButton, true)
        buttons.add(yesButton)

        val noButton = ImageButton(skin, "no")
        i().add(noButton).D(120f).i(120f)
        o(noButton, false)
        buttons.add(noButton)

        m(66, true)
        pack()
        // Alpha starts at zero, so the dialog stays invisible until the fade-in of showOnStage.
        getColor().a = 0f
    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // The argument is cast to Boolean, so a non-Boolean result object throws
        // ClassCastException. On false nothing beyond the sound happens.
        if (`object` as Boolean) main.exitApp()
    }
}
