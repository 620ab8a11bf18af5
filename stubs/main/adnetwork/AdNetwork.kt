// Stands for an ad network SDK (interstitial and app-open ads). The code names no ad SDK and ads
// are not rebuilt: each request handed here is recorded in `requests` and logged, and nothing is
// shown.
package adnetwork

import android.util.Log
import android.view.ViewGroup
import java.util.Collections

object AdNetwork {
    const val INTERSTITIAL = "interstitial"
    const val APP_OPEN = "app_open"

    /**
     * Every ad requested so far, in order, by kind.
     */
    @JvmField
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * The view an ad network would place its ads in, or null once the host is destroyed.
     */
    @JvmField
    var container: ViewGroup? = null

    fun show(kind: String) {
        requests.add(kind)
        Log.d("AdNetwork", "$kind ad requested; the stand-in shows nothing")
    }
}
