package review

/**
 * The store's handle on one review flow, handed back when the flow finishes.
 */
class ReviewInfo
