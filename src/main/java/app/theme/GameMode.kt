package app.theme

import com.badlogic.gdx.graphics.Color

/**
 * The play modes, in the order Level.isLevelComplete lists them. Each mode's colour is set from
 * the current palette by GameContext; its levels are levels/<folderName>/1.json to <levelCount>.json.
 */
enum class GameMode(private val levels: Int) {
    CLASSIC(6),
    ICE_FLOOR(6),
    ENEMIES(6),
    DARKNESS(6),
    TIME_TRAIL(6),
    TRAPS(6);

    /**
     * Set through applyColor; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var color: Color

    /**
     * lowercase() does not depend on the device locale, so ICE_FLOOR always maps to the folder
     * ice_floor.
     */
    val folderName: String get() = name.lowercase()

    fun levelCount(): Int = levels

    fun applyColor(color: Color) {
        this.color = color
    }
}
