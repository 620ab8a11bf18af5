// Stand-in for the store's billing backend of gdx-pay (Google Play billing, the purchase manager of
// every store without one of its own here), which no registry here serves. It implements gdx-pay's
// PurchaseManager: install takes the offers from the config, prices them from the catalogue file
// billing/catalogue.properties in the assets ("identifier = local price currency") and calls back
// installed; a purchase is never paid, so it answers cancelled; restore hands back the
// transactions the store holds, which only a test's own call (addHeldTransaction) adds.
package defaults

import android.app.Activity
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import java.util.Date
import java.util.Properties

open class DefaultServices(private val activity: Activity) : PurchaseManager {

    private lateinit var observer: PurchaseObserver
    private var installed = false
    private val information = HashMap<String, Information>()
    private val heldTransactions = ArrayList<Transaction>()

    override fun storeName(): String = PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE

    /**
     * autoFetchInformation is ignored: prices are always read from the catalogue, whatever the
     * flag.
     */
    override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
        this.observer = observer
        val catalogue = Properties()
        activity.assets.open("billing/catalogue.properties").use { catalogue.load(it) }
        for (index in 0 until config.offerCount) {
            val identifier = config.getOffer(index).identifier
            val price = catalogue.getProperty(identifier) ?: continue
            information[identifier] = Information.newBuilder()
                .localPricing(price.substringBeforeLast(' '))
                .priceCurrencyCode(price.substringAfterLast(' '))
                .build()
        }
        installed = true
        observer.handleInstall()
    }

    override fun installed(): Boolean = installed

    override fun getInformation(identifier: String): Information = information[identifier] ?: Information.UNAVAILABLE

    override fun purchase(identifier: String) {
        observer.handlePurchaseCanceled()
    }

    override fun purchaseRestore() {
        observer.handleRestore(heldTransactions.toTypedArray())
    }

    override fun dispose() {
        installed = false
    }

    /**
     * Adds a purchase of the given offer that the store holds for this user, so that restore hands
     * it back. Nothing in the app calls it; a test does.
     */
    fun addHeldTransaction(identifier: String) {
        val transaction = Transaction()
        transaction.identifier = identifier
        transaction.storeName = storeName()
        transaction.purchaseTime = Date()
        heldTransactions.add(transaction)
    }
}
