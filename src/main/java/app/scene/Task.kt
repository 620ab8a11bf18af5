package app.scene

/**
 * A piece of work that TaskRunner runs on each of its updates.
 */
interface Task {
    /**
     * Called on each TaskRunner update, with no time delta passed in.
     */
    fun update()
}
