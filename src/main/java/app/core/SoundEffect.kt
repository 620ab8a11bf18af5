/*
 * Names each game sound and the file stem loaded for it.
 */
package app.core

enum class SoundEffect(val value: String) {
    BUTTON_COMMON("click"),
    WALL("corner"),
    LEVEL_CREATE("level_creation"),
    LEVEL_COMPLETE("level_complete"),
    ENEMY_EATEN("eaten_by_enemy"),
    HINT("hint")
}
