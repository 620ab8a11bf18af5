package store

/**
 * One of the developer's social pages: the platform it is on, the page's id and user name there,
 * and its web address.
 */
class SocialLink(val type: Type, val id: String, val username: String, val url: String) {

    /**
     * AppConfig.PolicyConfig lists one link of each type, in this order.
     */
    enum class Type {
        FACEBOOK, INSTAGRAM, TWITTER
    }
}
