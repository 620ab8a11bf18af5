package review

/**
 * How a review flow ended, reported when it finishes.
 */
enum class ReviewEvent
