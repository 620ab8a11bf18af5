// Stand-in for gdx-pay's Amazon in-app purchasing backend, which no registry here serves: the same
// store stand-in as defaults.DefaultServices (catalogue prices, purchases answer cancelled, restore
// hands back only what a test added), under Amazon's store name. requestCode is kept as given.
package amazon

import android.app.Activity
import com.badlogic.gdx.pay.PurchaseManagerConfig
import defaults.DefaultServices

class AmazonServices(activity: Activity, val requestCode: Int) : DefaultServices(activity) {

    override fun storeName(): String = PurchaseManagerConfig.STORE_NAME_ANDROID_AMAZON
}
