package app.scene

import app.core.GameApp

/**
 * Calls update on each held task, in list order.
 */
class TaskRunner(private val main: GameApp) {
    companion object
    private val tasks: MutableList<Task> = ArrayList()

    fun update() {
        for (task in tasks) task.update()
    }
}
