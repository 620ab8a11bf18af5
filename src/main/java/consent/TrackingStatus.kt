/*
 * Enumerates the five tracking-authorization states the app distinguishes.
 */
package consent

enum class TrackingStatus {

    NOT_REQUIRED,

    AUTHORIZED,

    DENIED,

    NOT_DETERMINED,

    RESTRICTED
}
