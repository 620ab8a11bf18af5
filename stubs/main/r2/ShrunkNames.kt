// Stands for gdx-pay 1.3.3 (com.badlogic.gdx.pay) under its shrunk package r2: the types and the
// members that PurchaseHelper calls, each handing on to the real one.
package r2

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.OfferType
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction

typealias d_2 = Information
typealias h_2 = Offer
typealias i_2 = OfferType
typealias j_2 = PurchaseManager
typealias k_2 = PurchaseManagerConfig
typealias l_2 = PurchaseObserver
typealias m_2 = Transaction

fun Information.a(): String = localPricing
fun Information.b(): String = priceCurrencyCode

fun Offer.e(type: OfferType): Offer = setType(type)
fun Offer.d(identifier: String): Offer = setIdentifier(identifier)

fun PurchaseManagerConfig.a(offer: Offer) = addOffer(offer)

fun Transaction.a(): String = identifier

fun PurchaseManager.c(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) =
    install(observer, config, autoFetchInformation)
fun PurchaseManager.h(): Boolean = installed()
fun PurchaseManager.b(identifier: String) = purchase(identifier)
fun PurchaseManager.d() = purchaseRestore()
fun PurchaseManager.g(identifier: String): Information? = getInformation(identifier)
