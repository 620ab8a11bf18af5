/*
 * Builds a two-button prompt that asks whether the player wants to send suggestions by email. On
 * YES it passes the configured address to main.submitEmail and removes itself. The constructor
 * lays out a message label and NO/YES buttons. Each button is tagged through setObject with a
 * Boolean that later arrives in result. refreshColors applies the palette again to the same label
 * and buttons. RateAppDialog owns one instance and shows it after a low rating.
 */
package app.rating

import app.core.GameApp
import app.core.SoundEffect
import app.dialog.BaseDialog
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.a
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.utils.Align
import com.calrator.maze.AppConfig

class FeedbackDialog(main: GameApp): BaseDialog(main) {

    init{

        j().defaults().m(20f)

        i().defaults().n(20f,8f,20f,8f)

        Label("WE WANT TO IMPROVE THIS GAME WITH YOUR HELP. DO YOU WANT TO SEND AN EMAIL WITH YOUR SUGGESTIONS?", main.assets.skin)
            .apply {
                setAlignment(Align.center)
                i(true)
                setColor(main.assets.palette.textColor)

                j().add(this).D(820f).u()

                contentLabel = this
            }

        TextButton("NO",skin,"small")
            .apply {

                setColor(main.assets.palette.buttonColor)

                j().setColor(main.assets.palette.textColor)

                i().add(this).D(250f).i(110f)

                buttons.add(this)

                // The Boolean registered here is the value result receives. result casts it with
                // as Boolean, so a value of any other type would make the cast throw.
                setObject(this, false)
            }

        TextButton("YES",skin,"small")
            .apply {

                setColor(main.assets.palette.buttonColor)

                j().setColor(main.assets.palette.textColor)

                i().add(this).D(250f).i(110f).a(Align.left)

                buttons.add(this)

                setObject(this, true)
            }

        // ENTER reports true, the same as YES, so pressing it also starts the email.
        key(Input.Keys.ENTER, true)

        pack()

        color.a = 0f
    }

    override fun refreshColors() {

        setColor(main.assets.palette.backgroundColor)

        contentLabel.setColor(main.assets.palette.textColor)

        buttons.forEach {

            if(it is TextButton){

                it.setColor(main.assets.palette.buttonColor)

                it.j().setColor(main.assets.palette.textColor)
            }
        }
    }

    override fun result(result: Any?) {

        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)

        if(result as Boolean) {
            main.submitEmail(AppConfig.PolicyConfig.email())
            remove()
        }
    }
}
