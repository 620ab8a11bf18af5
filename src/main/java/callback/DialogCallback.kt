package callback

/**
 * The action a dialog button carries as its result object; the dialog runs it when the button is
 * pressed.
 */
interface DialogCallback {
    /**
     * Runs on the button press; any state it needs is held by the implementation.
     */
    fun execute()
}
