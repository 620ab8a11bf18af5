package store

/**
 * The developer's details shown and linked from the app: website, privacy policy, feedback
 * e-mail, author and handle, and social pages.
 */
class Policy(
    val websiteUrl: String,
    val privacyUrl: String,
    private val email: String,
    val author: String,
    val authorHandle: String,
    val links: List<SocialLink>
) {
    /**
     * email is private and is read only through this method, from Java as email().
     */
    fun email(): String = email
}
