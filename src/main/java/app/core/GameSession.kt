/*
 * Holds session-wide values in a companion object: ad and reward counters, game mode and level,
 * shared without an instance.
 */
package app.core

import app.theme.GameMode

class GameSession {
    companion object SessionState {
        var adCounter = 0
        var rewardCount = 0
        var mode: GameMode = GameMode.TIME_TRAIL
        var level = 0
        val state: SessionState get() = this
        fun currentMode() = mode
    }
}
