package store

/**
 * The addresses StoreActions opens: the app's rating page, the link shared with others, and the
 * developer's other games.
 */
class StoreLinks(
    @get:JvmName("rateUrl") val rateUrl: String,
    @get:JvmName("shareUrl") val shareUrl: String,
    @get:JvmName("moreGamesUrl") val moreGamesUrl: String
)
