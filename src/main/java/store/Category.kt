package store

/**
 * The store category the game is listed in.
 */
enum class Category {
    /**
     * AppConfig.category picks one of these, PUZZLE by default.
     */
    BOARD, CASUAL, PUZZLE
}
