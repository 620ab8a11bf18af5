/*
 * Shows the title screen with four colored menu buttons and an exit dialog. Each button calls
 * onMenuButton with its position, which opens the mode or settings screen or calls the share or
 * more-games hooks on GameApp. Back shows an interstitial ad and then opens the exit dialog.
 */
package screens

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import app.dialog.ExitDialog
import app.theme.GameMode
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.q
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.u

class MainMenuScreen(main: GameApp, helper: Boolean = false) : BaseScreen(main, helper) {
    private val titleLabel = Label("MAZE TRAP", main.assets.skin, "title")
    private val menuButtons = mutableListOf<TextButton>()
    private val subtitleLabel = Label("classic labyrinth", main.assets.skin)

    init {
        titleLabel.setAlignment(1)

        menuButtons.clear()
        // Each button takes the color of the GameMode at the same position, so GameMode needs at
        // least four values; the colors are applied again on every show.
        listOf("PLAY", "SETTINGS", "SHARE", "MORE").forEachIndexed { idx, label ->
            val button = TextButton(label, main.assets.skin)
            button.color = GameMode.values()[idx].color
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    onMenuButton(idx)
                    super.clicked(event, x, y)
                }
            })
            menuButtons.add(button)
        }
    }

    private val exitPopup = ExitDialog(main)

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        table.defaults().m(0.0f)

        table.add(titleLabel).u()
        table.add(subtitleLabel).r(230.0f).q(70.0f).u()
        table.defaults().m(20.0f)

        menuButtons.forEach { button ->
            table.add(button).D(460.0f).i(150.0f).u()
        }

        table.padBottom(100.0f)
        // An exit dialog that was open is shown again after the layout is rebuilt.
        if (exitPopup.hasParent()) {
            exitPopup.show(stage)
        }
    }

    override fun goBack() {
        // The guard keeps repeated back presses from showing another ad or reopening the dialog
        // while it is attached.
        if (!exitPopup.hasParent()) {
            game.showInterstitialAd()
            game.soundManager.play(SoundEffect.BUTTON_COMMON)
            exitPopup.showOnStage(stage)
        }
    }

    fun onMenuButton(idx: Int) {
        when (idx) {
            0 -> game.setScreen(game.modeScreen)
            1 -> game.setScreen(game.settingsScreen)
            2 -> game.shareGame()
            3 -> game.openMoreGames()
        }
        // The click sound plays for every index, including those that leave this screen; an index
        // outside 0 to 3 only plays the sound.
        game.soundManager.play(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()
        subtitleLabel.color = game.assets.theme.textColor
        titleLabel.color = game.assets.theme.titleColor
        menuButtons.forEachIndexed { idx, button ->
            button.color = GameMode.values()[idx].color
        }
        exitPopup.refreshColors()
        game.setAdsEnabled(true)
    }
}
