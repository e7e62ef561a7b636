package ua.obtario.kanji.core

data class SubscriptionInfo(val paid: Boolean)

/** The last failed request's message; none when the message is null. */
data class ApiRequestIssue(val message: String? = null)
