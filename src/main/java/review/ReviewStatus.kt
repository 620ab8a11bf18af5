package review

/**
 * What the store answers to a review flow request.
 */
enum class ReviewStatus {
    /**
     * The only value, so every answer to requestFlow is this one.
     */
    UNAVAILABLE
}
