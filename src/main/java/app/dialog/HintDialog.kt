/*
 * Hint dialog shown during play. Opening it pauses the level: it stops the timer in TIME_TRAIL and
 * clears enemy actions in ENEMIES. Removing it restarts the timer and advances every enemy.
 * showOnStage and refreshButtons rebuild the button row from three inputs: whether the maze has
 * used all its hints, whether prefs hold any hints, and whether the network is available. The four
 * buttons are built once in init and re-added to the row as needed. Nested listeners hide the
 * dialog, request an ad or spend a hint.
 */
package app.dialog

import app.core.GameApp
import app.core.GameSession
import app.core.SoundEffect
import app.theme.GameMode
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.e
import com.badlogic.gdx.scenes.scene2d.ui.h
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.j
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.u
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class HintDialog(main: GameApp) : BaseDialog(main){

    private val hintLabel: Label
    private val okButton: TextButton
    private val noButton: ImageButton
    private val videoButton: ImageButton
    private val yesButton: ImageButton

    init {
        j().defaults().n(30f, 0f, 0f, 0f)
        e(false)

        i().defaults().m(40f)

        contentLabel = Label("Hint ", skin)
        contentLabel.setAlignment(1)
        j().add(contentLabel).D(840f).u()


        // Shows the stored hint count at build time. showOnStage overwrites this text before each
        // display.
        hintLabel = Label(main.prefs.hintCount.toString(), skin)
        hintLabel.setAlignment(1)
        j().add(hintLabel)

        okButton = TextButton("OKAY", skin, "got_it")
        // These CLASSIC colours last only until refreshColors runs from showOnStage. It recolours
        // by list position: okay 0, no 1, video 2, yes 3.
        okButton.setColor(GameMode.CLASSIC.color)
        // The okay button only hides the dialog and plays no sound of its own.
        okButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                hide()
                super.clicked(event, x, y)
            }
        })
        buttons.add(okButton)

        noButton = ImageButton(skin, "no")
        noButton.addListener(NoButtonListener(main, this))
        buttons.add(noButton)

        videoButton = ImageButton(skin, "video")
        videoButton.setColor(GameMode.CLASSIC.color)
        videoButton.addListener(VideoButtonListener(main))
        buttons.add(videoButton)

        yesButton = ImageButton(skin, "yes")
        yesButton.addListener(YesButtonListener(main, this))
        buttons.add(yesButton)

        m(66, true)
        pack()
        getColor().a = 0f
    }

    /**
     * libGDX Dialog.hide ends by removing the actor, so this runs after each hide animation as
     * well as after a direct remove. It restarts the TIME_TRAIL timer and calls advance on all
     * enemies whatever the mode.
     */
    override fun remove(): Boolean {
        if (GameSession.currentMode() == GameMode.TIME_TRAIL) main.gameScreen.timer.start()
        main.gameScreen.maze.enemies.forEach { v -> v.advance() }
        return super.remove()
    }

    override fun showOnStage(stage: Stage) {
        // Network state is read once, so the hint text and the video button agree within one call.
        val isConnected = main.isNetworkAvailable()

        if (GameSession.currentMode() == GameMode.ENEMIES) main.gameScreen.maze.enemies
            .forEach { v -> v.clearActions() }
        if (GameSession.currentMode() == GameMode.TIME_TRAIL) main.gameScreen.timer.stop()

        // Layout examples: hints in prefs with the network up shows "USE A HINT ?" with no, video
        // and yes. Zero hints with no network leaves only the no button. When the maze reports all
        // hints used, only the wider okay button is shown.
        if (main.gameScreen.maze.allHintsUsed()) {
            contentLabel.h("NO MORE HINTS FOR THIS LEVEL")
            hintLabel.h(":)")
            i().clear()
            i().add(okButton).D(220f).i(100f)
        } else {

            if (main.prefs.hasHints()) {
                contentLabel.h("USE A HINT ?")
                hintLabel.h(main.prefs.hintCount.toString())
            } else {
                contentLabel.h("NO HINT AVAILABLE")
                hintLabel.h(":)")
                if (isConnected) {
                    // Replaces the ":)" set just above when a video can be offered.
                    hintLabel.h("watch video and earn hint")
                }
            }
            hintLabel.setColor(main.assets.palette.foreground)
            i().clear()
            i().add(noButton).D(120f).i(120f)
            if (isConnected) i().add(videoButton).D(120f).i(120f)
            if (main.prefs.hasHints()) i().add(yesButton).D(120f).i(120f)
        }
        // Recolouring happens after the row is chosen. The base showOnStage then adds, centres and
        // animates the dialog.
        this.refreshColors()
        super.showOnStage(stage)
    }

    fun refreshButtons() {
        // Does nothing while the dialog is off stage. Otherwise it repeats the showOnStage layout
        // without recolouring, and packs so the size fits the new row.
        if (!this.hasParent()) return
        val isConnected = main.isNetworkAvailable()
        if (main.gameScreen.maze.allHintsUsed()) {

            contentLabel.h("NO MORE HINTS FOR THIS LEVEL")
            hintLabel.h(":)")
            i().clear()
            i().add(okButton).D(220f).i(100f)
        } else {

            if (main.prefs.hasHints()) {
                contentLabel.h("USE A HINT ?")
                hintLabel.h(main.prefs.hintCount.toString())
            } else {
                contentLabel.h("NO HINT AVAILABLE")
                hintLabel.h(":)")
                if (isConnected) {
                    hintLabel.h("watch video and earn hint")
                }
            }
            i().clear()
            i().add(noButton).D(120f).i(120f)
            if (isConnected) i().add(videoButton).D(120f).i(120f)
            if (main.prefs.hasHints()) i().add(yesButton).D(120f).i(120f)
        }
        pack()
    }

    /**
     * Plays the common sound, then hides the dialog, which leads to remove and resumes play.
     */
    class NoButtonListener(private val main: GameApp, private val hintDialog: HintDialog) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            hintDialog.hide()
            super.clicked(event, x, y)
        }
    }

    class VideoButtonListener(private val main: GameApp) :
        ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            // Only the ad is requested here; the dialog stays open after this click.
            main.showAppOpenAd()
            super.clicked(event, x, y)
        }
    }

    class YesButtonListener(private val main: GameApp, private val hintDialog: HintDialog) :
        ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.HINT)
            // The hint is spent before hiding, so remove resumes play with the hint already
            // applied.
            main.gameScreen.maze.useHint()
            hintDialog.hide()
            super.clicked(event, x, y)
        }
    }
}
