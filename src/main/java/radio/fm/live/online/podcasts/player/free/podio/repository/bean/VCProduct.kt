/*
 * Wraps a Play Billing ProductDetails with display data for a purchasable product: duration and
 * time unit, discount, original price and a hottest flag. The companion factory reads the shown
 * price, the product id and the subscribable flag from the ProductDetails itself, so those always
 * match the wrapped details.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean

import com.android.billingclient.api.ProductDetails
import billing.ProductTimeUnit

data class VCProduct(
    val id: String,
    val time: Int,
    val timeUnit: ProductTimeUnit,
    val price: String,
    val  discount: Float,
    val originalPrice: String,
    val subscribable: Boolean,
    val hottest: Boolean,
    val _json: ProductDetails,
    val currencyCode: String
) {
    /**
     * Mutable selection state declared outside the constructor, so it is not part of equals,
     * hashCode, toString or copy.
     */
    var selected = false

    companion object {
        /**
         * Takes the formatted price from the first subscription offer for "subs" products, or from
         * the one-time offer for "inapp" products; any other type, or a missing offer or phase
         * list, yields an empty string.
         */
        private fun getProductPrice(productDetails: ProductDetails): String {
            var price = ""
            if ("subs" == productDetails.productType) {
                productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.also {
                    // With several pricing phases the last one is used, e.g. a trial phase
                    // followed by a recurring phase gives the recurring price; a single phase is
                    // used as is.
                    if (it.size > 1) {
                        price = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(it.size-1)?.formattedPrice ?: ""
                    } else {
                        price = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
                    }
                }
            } else if ("inapp" == productDetails.productType) {
                price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            }

            return price
        }

        /**
         * subscribable is true only when the product type is "subs". Java calls it as create.
         */
        @JvmName("create")
        fun new(
            skuDetails: ProductDetails,
            time: Int,
            timeUnit: ProductTimeUnit,
            hottest: Boolean,
            discount: Float,
            originalPrice: String
        ): VCProduct {

            // The currency code is always left empty here.
            val currencyCode = ""

            return VCProduct(
                skuDetails.productId,
                time,
                timeUnit,
                getProductPrice(skuDetails),
                discount,
                originalPrice,
                "subs" == skuDetails.productType,
                hottest,
                skuDetails,
                currencyCode
            )
        }
    }
}
