/*
 * Connects the store's PurchaseManager to InAppItem. setUpPurchases registers an offer for every
 * item and installs an observer. On install, the observer fills in prices and availability and,
 * outside iOS and before any restore has been recorded, requests a restore. Purchase and restore
 * transactions map their identifier to an item through findItem and then go through
 * handlePurchase, which tracks analytics and applies the effect. purchase and restorePurchases do
 * nothing until the manager reports installed.
 */
package app.purchase

import app.core.GameApp
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.calrator.maze.AppConfig
import events.AnalyticsEvent
import store.Store
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction

class PurchaseHelper(val manager: PurchaseManager) {

    private val tag: String = PurchaseHelper::class.java.simpleName


    /**
     * For example, localPricing "1.99" with code "USD" gives "1.99 USD" on the Play Store and App
     * Store. Amazon and any other store get localPricing alone.
     */
    fun formatPrice(information: Information): String {
        return when (AppConfig.store) {
            Store.PLAY_STORE, Store.APP_STORE -> "${information.localPricing} ${information.priceCurrencyCode}"
            Store.AMAZON -> information.localPricing
            else -> information.localPricing
        }
    }


    // Looks up the item with the given store identifier, or INVALID if none matches.
    fun findItem(identifier: String): InAppItem {
        for (item in InAppItem.values()) {
            if (item.getProductId() == identifier) {
                return item
            }
        }
        return InAppItem.INVALID
    }


    /**
     * The restore flag chooses both the analytics event and the toast text. Analytics are skipped
     * for INVALID, and only REMOVE_ADS has an effect; other items are ignored.
     */
    fun handlePurchase(main: GameApp, inAppItem: InAppItem, restore: Boolean) {

        if (!AppConfig.environment.isProduction) Gdx.app.log(tag, "handlePurchase ${inAppItem.getProductId()}")

        if (inAppItem != InAppItem.INVALID) {
            if (restore) {
                main.trackEvent(AnalyticsEvent.PURCHASE_RESTORE, "identifier", inAppItem.getProductId())
            } else {
                main.trackEvent(AnalyticsEvent.PURCHASE_SUCCESS, "identifier", inAppItem.getProductId())
            }
        }

        when (inAppItem) {
            InAppItem.REMOVE_ADS -> {
                main.removeAds()
                // Owned is set before the refresh, so rows rebuilt by refreshItems show BOUGHT.
                inAppItem.setOwned(true)
                main.settingsScreen.shapeDialog.refreshItems()
                main.showToast(if (restore) "Purchase restored successfully." else "Successfully purchased.")

            }

            else->  {

            }
        }
    }


    fun setUpPurchases(main: GameApp) {

        val configuration = PurchaseManagerConfig()


        // Every entry, INVALID included, is registered as an offer.
        for (item in InAppItem.values()) {
            configuration.addOffer(Offer().setType(item.getType()).setIdentifier(item.getProductId()))
        }



        val listener = object : PurchaseObserver {

            override fun handleRestore(transactions: Array<Transaction>) {
                for (transaction in transactions) {
                    val identifier = transaction.identifier
                    val item: InAppItem = findItem(identifier)
                    handlePurchase(main, item, true)
                }
                // The flag is set even when the array is empty, so the automatic restore check in
                // handleInstall is skipped afterwards.
                main.prefs.purchasesRestored = true
            }


            override fun handleInstall() {
                for (item in InAppItem.values()) {
                    val information = manager.getInformation(item.getProductId())
                    // Null or UNAVAILABLE information marks the item unavailable, which hides its
                    // row in PurchaseDialog.
                    if (information != null && information != Information.UNAVAILABLE) {
                        item.setPrice(formatPrice(information))
                        item.setAvailable(true)
                    } else {
                        item.setAvailable(false)
                    }
                }

                // iOS is excluded from the automatic restore; there, restoring happens only when
                // the RESTORE button calls restorePurchases.
                if ((Gdx.app.type != Application.ApplicationType.iOS) && (!main.prefs.purchasesRestored)) {
                    manager.purchaseRestore()
                }
            }


            override fun handlePurchase(transaction: Transaction) {
                val identifier = transaction.identifier
                val item: InAppItem = findItem(identifier)
                handlePurchase(main, item, false)
            }


            override fun handleInstallError(e: Throwable) {
                main.logException(e)
                // A null exception message is tracked as the literal text "null".
                main.trackEvent(AnalyticsEvent.IAP_INSTALL_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("handleInstallError ", e.message)
                }
            }


            override fun handleRestoreError(e: Throwable) {
                main.logException(e)
                main.trackEvent(AnalyticsEvent.IAP_RESTORE_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("Error during restore:", e.message)
                }
            }


            override fun handlePurchaseCanceled() {
                main.showToast("Purchase cancelled.")
            }


            override fun handlePurchaseError(e: Throwable) {
                main.logException(e)
                main.trackEvent(AnalyticsEvent.IAP_PURCHASE_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("HandlePurchase Error", e.message)
                }

            }
        }

        // With the last argument true, gdx-pay fetches item information during install, which
        // handleInstall then reads through getInformation.
        manager.install(listener, configuration, true)
    }



    /**
     * Without an installed manager, the request is silently dropped and no callback follows.
     */
    fun purchase(inAppItem: InAppItem) {
        if (manager.installed()) {
            manager.purchase(inAppItem.getProductId())
        }
    }


    fun restorePurchases() {
        if (manager.installed()) {
            manager.purchaseRestore()
        }
    }


}
