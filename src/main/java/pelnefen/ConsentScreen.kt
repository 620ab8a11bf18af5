package pelnefen

import app.core.GameApp
import com.badlogic.gdx.Gdx
import screens.BaseScreen

/**
 * Asks the platform for the consent form when shown and runs switchScreen once the form has
 * closed; when no form is to be shown, the platform goes on with switchScreen at once.
 */
class ConsentScreen(main: GameApp, private val switchScreen: () -> Unit, helper: Boolean = false) : BaseScreen(main, helper) {

    /**
     * Set when the platform reports the form open; from then on the form decides when to go on.
     */
    private var formOpen = false

    override fun show() {
        super.show()
        // The platform calls back on its own thread, so the switch is posted to the render thread.
        game.showConsentForm({ Gdx.app.postRunnable(switchScreen) }, { formOpen = true })
    }

    /**
     * Back goes on with switchScreen unless the form is open.
     */
    override fun goBack() {
        // While the form is open, back does nothing here; switchScreen then waits for the form's
        // close callback to post it.
        if (!formOpen) {
            switchScreen()
        }
    }
}
