/*
 * Load and show states of an ad, including both failure states.
 */
package app.ads

enum class LoadState {
    Idle, Loading,

    Loaded,

    FailedToLoad,

    ShowQueued,

    Showing,

    FailedToShow
}
