package store

/**
 * The stores the app is sold in, each with its store app's package and the addresses of an app's
 * page and of the developer's page, as the store app's own scheme and on the web. `%s` is the
 * app's package on an app page and the developer's name on a developer page.
 */
enum class Store(
    val packageName: String,
    val appPageScheme: String,
    val appPageWeb: String,
    val developerPageScheme: String,
    val developerPageWeb: String
) {
    /**
     * Each %s is filled by String.format, so a literal percent sign in any address would have to
     * be written as %%.
     */
    PLAY_STORE(
        "com.android.vending",
        "market://details?id=%s",
        "https://play.google.com/store/apps/details?id=%s",
        "market://search?q=pub:%s",
        "https://play.google.com/store/apps/developer?id=%s"
    ),
    APP_STORE(
        "com.apple.AppStore",
        "itms-apps://apps.apple.com/app/%s",
        "https://apps.apple.com/app/%s",
        "itms-apps://apps.apple.com/developer/%s",
        "https://apps.apple.com/developer/%s"
    ),
    /**
     * Both developer addresses put %s into a query string. TextUtils URL-encodes the name first,
     * so a space arrives as +.
     */
    AMAZON(
        "com.amazon.venezia",
        "amzn://apps/android?p=%s",
        "https://www.amazon.com/gp/mas/dl/android?p=%s",
        "amzn://apps/android?s=%s&showAll=1",
        "https://www.amazon.com/gp/mas/dl/android?s=%s&showAll=1"
    ),
    SAMSUNG(
        "com.sec.android.app.samsungapps",
        "samsungapps://ProductDetail/%s",
        "https://galaxystore.samsung.com/detail/%s",
        "samsungapps://SellerDetail/%s",
        "https://galaxystore.samsung.com/sellerDetail/%s"
    )
}
