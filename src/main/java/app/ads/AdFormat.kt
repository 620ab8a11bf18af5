/*
 * Lists the ad formats: banner, interstitial, reward and native.
 */
package app.ads

enum class AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARD,
    NATIVE,
}
