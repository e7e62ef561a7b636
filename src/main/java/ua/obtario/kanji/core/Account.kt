package ua.obtario.kanji.core

data class SubscriptionInfo(val paid: Boolean)

/** A null message means no issue. */
data class ApiRequestIssue(val message: String? = null)
