/*
 * Places a star picker between a question label and NOT NOW/SUBMIT buttons. On SUBMIT it reads the
 * picker's result to pick the next step. Its FeedbackDialog is built up front and exposed, so the
 * owning screen can restore, recolor or close it too. Only a true result is acted on.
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

/**
 * Star prompt that routes by rating: none asks again, low opens FeedbackDialog, high opens the
 * store's rating page.
 */
class RateAppDialog(main: GameApp): BaseDialog(main) {

    private val stars : StarRating = StarRating(main,800f)

    val feedbackDialog = FeedbackDialog(main)

    init{

        j().defaults().m(20f)

        i().defaults().n(20f,8f,20f,8f)

        Label("HOPE YOU ARE ENJOYING OUR GAME ?", main.assets.skin)
            .apply {

                i(true)
                setAlignment(Align.center)
                j().add(this).D(820f).u()

                setColor(main.assets.palette.textColor)

                contentLabel = this
            }

        j().add(stars).u()

        TextButton("NOT NOW",skin,"small")
            .apply {

                setColor(main.assets.palette.buttonColor)

                j().setColor(main.assets.palette.textColor)

                i().add(this).D(260f).i(110f).a(Align.left)

                buttons.add(this)

                setObject(this, false)
            }

        TextButton("SUBMIT",skin,"small")
            .apply {

                setColor(main.assets.palette.buttonColor)

                j().setColor(main.assets.palette.textColor)

                i().add(this).D(260f).i(110f)

                buttons.add(this)

                setObject(this, true)
            }

        key(Input.Keys.ENTER, true)

        pack()

        // setColor replaces all four channels, alpha included, so the alpha is zeroed only after
        // it. In the reverse order the palette's alpha would stay in place; the same holds for
        // feedbackDialog below.
        setColor(main.assets.palette.backgroundColor)

        color.a = 0f

        feedbackDialog.apply {
            setColor(main.assets.palette.backgroundColor)
            color.a = 0f
        }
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

            // A pick of 0 stars gives NONE, 1 to 3 give NEGATIVE, and 4 or 5 give POSITIVE. For
            // example, tapping the fourth star sets rating 4, which leads to main.rateGame.
            when (stars.result) {

                RatingResult.NONE -> {
                    main.showToast("Please rate first.")
                    // Unlike the other two branches, this one calls cancel rather than remove, so
                    // it does not take the dialog off the stage itself.
                    cancel()
                }
                RatingResult.NEGATIVE -> {

                    // The stage is read before remove because a scene2d actor's stage becomes null
                    // once it is removed, and feedbackDialog needs it to show.
                    val stage = stage

                    remove()

                    feedbackDialog.show(stage)
                }
                RatingResult.POSITIVE -> {
                    main.rateGame()
                    remove()
                }
            }
        }
    }
}
