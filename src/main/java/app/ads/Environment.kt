package app.ads

/**
 * label differs from the constant name; LIVE_TEST, for example, carries label "stage".
 */
enum class Environment(val label: String) {
    TEST("debug"), LIVE("release"), LIVE_TEST("stage");

    /**
     * Only the release build counts as production.
     */
    val isProduction: Boolean
        get() = this == LIVE
}
