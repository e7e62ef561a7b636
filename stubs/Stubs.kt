// Stand-ins for sign-in (its email is in settings.properties), billing (always unpaid) and the sync server (in process).
package ua.obtario.kanji.stubs

import java.io.IOException
import java.util.*
import ua.obtario.kanji.core.SubscriptionInfo
import ua.obtario.kanji.core.user_data.preferences.PreferencesSyncDataInfo
import ua.obtario.kanji.core.userdata.db.BindUserDataRow

class SignIn {
    private val accountEmail = Properties().apply { load(SignIn::class.java.getResourceAsStream("/settings.properties")) }.getProperty("account_email")
    var email: String? = accountEmail
        private set

    fun signOut() { email = null }

    fun signIn() { email = accountEmail }
}

class Billing {
    /** Set only by tests. */
    var paid = false

    fun subscription() = SubscriptionInfo(paid)

    fun purchase() = subscription()
}

class SyncServer {
    private val data = HashMap<String, Pair<PreferencesSyncDataInfo, List<BindUserDataRow>>>()

    internal fun get(email: String?) = data[email ?: throw IOException("Not signed in")]

    internal fun upload(email: String?, rows: List<BindUserDataRow>): PreferencesSyncDataInfo {
        val old = get(email)?.first
        val info = PreferencesSyncDataInfo(old?.dataId ?: UUID.randomUUID().toString(), (old?.dataVersion ?: 0) + 1, System.currentTimeMillis())
        data[email!!] = info to rows
        return info
    }
}
