/*
 * Shows the splash screen while assets load. Each frame it moves the loading bar toward the asset
 * manager's progress. Once no consent is pending and loading is done, it finishes the assets,
 * loads sounds, builds the other screens and sets the orientation. While consent is needed, show
 * opens the tracking prompt; otherwise it hides the banner.
 */
package screens

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.calrator.maze.AppConfig
import consent.TrackingPromptDialog
import app.theme.LoadingBar
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.u

class SplashScreen(main: GameApp, helper: Boolean = false) : BaseScreen(main, helper) {
    private val loadingBar = LoadingBar(main.assets.pixelTexture)
    private val titleLabel = Label(AppConfig.appName, main.assets.largeLabelStyle)
    private val trackingPrompt = TrackingPromptDialog(main)

    override fun render(delta: Float) {
        super.render(delta)
        loadingBar.smoothTo(game.assets.assetManager.progress)
        // The consent check comes first, so AssetManager.update(), which drives loading and
        // returns true once all assets are in, is not called while consent is pending.
        if (!AppConfig.consentMode.isConsentNeeded() && game.assets.assetManager.update()) {
            game.assets.finishLoading()
            game.soundManager.load()
            game.initScreens()
            game.setOrientation(if (AppConfig.USE_SAVED_LEVEL) game.prefs.savedLevel else 18)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        table.padTop(560.0f)
        table.add(loadingBar).D(630.0f).i(10.5f).u()
        table.add(titleLabel)

        if (trackingPrompt.hasParent()) {
            trackingPrompt.show(stage)
        }
    }

    override fun show() {
        super.show()
        table.defaults().m(8.0f)
        titleLabel.color = game.assets.theme.textColor
        if (AppConfig.consentMode.isConsentNeeded()) {
            trackingPrompt.show(stage)
        } else {
            game.setBannerVisible(false)
        }
    }

    /**
     * Back presses are ignored on this screen.
     */
    override fun goBack() {
    }
}
