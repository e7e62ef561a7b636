/*
 * Plain results shared by the account screen: whether a subscription is paid, and an optional
 * error message from the last request.
 */
package ua.obtario.kanji.core

data class SubscriptionInfo(val paid: Boolean)

data class ApiRequestIssue(val message: String? = null)
