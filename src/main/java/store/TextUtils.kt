package store

import java.net.URLEncoder

object TextUtils {

    /**
     * The store's links for the app [packageName]: in the store app's own scheme when that app is
     * installed, on the web otherwise. The shared link is always the web page, so it opens for
     * whoever receives it.
     */
    @JvmStatic
    fun getLinks(store: Store, policy: Policy, storeAppInstalled: Boolean, packageName: String): StoreLinks {
        // URLEncoder turns a space into + and reserved characters into %XX; for example, "A B"
        // becomes "A+B".
        val developer = URLEncoder.encode(policy.author, "UTF-8")
        // Built in both branches, because the shared link is always the web page.
        val webAppPage = store.appPageWeb.format(packageName)
        return if (storeAppInstalled) {
            StoreLinks(store.appPageScheme.format(packageName), webAppPage, store.developerPageScheme.format(developer))
        } else {
            StoreLinks(webAppPage, webAppPage, store.developerPageWeb.format(developer))
        }
    }
}
