// Stand-in for the sync server: in process, no network; per account it keeps the uploaded user_data rows and their data info.
package ua.obtario.kanji.stubs

import java.io.IOException
import java.util.UUID
import ua.obtario.kanji.core.user_data.preferences.PreferencesSyncDataInfo
import ua.obtario.kanji.core.userdata.db.BindUserDataRow

class SyncServer {
    private val data = HashMap<String, Pair<PreferencesSyncDataInfo, List<BindUserDataRow>>>()

    private fun account(email: String?) = email ?: throw IOException("Not signed in")

    fun info(email: String?) = data[account(email)]?.first

    internal fun rows(email: String?) = data[account(email)]?.second.orEmpty()

    internal fun upload(email: String?, rows: List<BindUserDataRow>): PreferencesSyncDataInfo {
        val old = info(email)
        val info = PreferencesSyncDataInfo(old?.dataId ?: UUID.randomUUID().toString(), (old?.dataVersion ?: 0) + 1, System.currentTimeMillis())
        data[account(email)] = info to rows
        return info
    }
}
