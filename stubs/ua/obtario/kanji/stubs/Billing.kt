// Stand-in for the billing service: the subscription is unpaid and the purchase flow answers unpaid.
package ua.obtario.kanji.stubs

import ua.obtario.kanji.core.SubscriptionInfo

class Billing {
    /** Set only by tests. */
    var paid = false

    fun subscription() = SubscriptionInfo(paid)

    fun purchase() = subscription()
}
