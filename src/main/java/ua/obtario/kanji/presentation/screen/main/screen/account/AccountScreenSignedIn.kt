/*
 * Renders the signed-in account screen: the email, the subscription status, the last request's
 * error if any, and actions to manage the subscription, sign out or retry.
 */
package ua.obtario.kanji.presentation.screen.main.screen.account

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import ua.obtario.kanji.core.*
import ua.obtario.kanji.presentation.screen.main.screen.home.*

fun AccountScreenSignedIn(
    email: String, subscriptionInfo: SubscriptionInfo, issue: ApiRequestIssue, onManageSubscription: () -> Unit,
    onSignOut: () -> Unit, onRetry: () -> Unit, content: (Any?, Any?, Any?) -> Unit, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4a01)
    c.show {
        Column {
            // The content slot is drawn first, with the Column as its receiver.
            content(this, currentComposer, 0)
            Text(email)
            Text(if (subscriptionInfo.paid) "Subscribed" else "Not subscribed")
            // No line appears when the last request succeeded.
            issue.message?.let { Text("Last request failed: $it") }
            Action("Manage subscription", onManageSubscription)
            Action("Sign out", onSignOut)
            // Retry is enabled only while an error message is present.
            Action("Retry", onRetry, issue.message != null)
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(email, subscriptionInfo, issue, onManageSubscription, onSignOut, onRetry, content, changed))
}
