/*
 * Personalization levels for ads, with an unknown level and no ads.
 */
package app.ads

enum class AdPersonalizationLevel {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED, NO_ADS
}
