/*
 * Enumerates analytics providers, each carrying the key string that AnalyticsTracker reads when it
 * is constructed.
 */
package analytics

enum class AnalyticsProvider(val apiKey: String) {

    FLURRY("YOUR_FLURRY_API_KEY")
}
