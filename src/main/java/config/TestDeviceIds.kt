package config

/**
 * The hashed ids of the devices that may test the consent form on stage builds, by platform (the
 * name of libGDX's application type). No test device is known yet, so every platform has none.
 */
object TestDeviceIds {

    private val idsByPlatform: Map<String, List<String>> = mapOf(
        "Android" to emptyList(),
        "iOS" to emptyList()
    )

    /**
     * An unknown platform name also gets an empty list, never null.
     */
    fun forPlatform(platform: String): List<String> = idsByPlatform[platform] ?: emptyList()
}
