package ua.obtario.kanji

import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import ua.obtario.kanji.core.user_data.preferences.PreferencesSyncDataInfo
import ua.obtario.kanji.core.userdata.db.*

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = Kanji(RuntimeEnvironment.getApplication())
    private val queries = app.queries

    private fun review(day: Long, grade: Long = 3) = queries.insertReview(Review_history("日", 0, day * 86_400_000, 0, grade, 0, 1))

    private fun syncAndWait() {
        app.sync()
        while (app.syncing.value) Thread.sleep(10)
        Snapshot.sendApplyNotifications()
    }

    @Test
    fun streakIsBrokenByMissingDay() {
        listOf(1L, 2, 2, 4).forEach(::review)
        assertEquals(listOf(GetReviewStreaks("1970-01-05", "1970-01-05", 1), GetReviewStreaks("1970-01-02", "1970-01-03", 2)), queries.getReviewStreaks())
    }

    @Test
    fun keyWithoutReviewHasNoReviewData() {
        review(2, 4)
        review(1, 1)
        assertEquals(listOf(GetReviewHistoryStatsForKeys("本", null), GetReviewHistoryStatsForKeys("日", "1,4")), queries.getReviewHistoryStatsForKeys(listOf("本", "日")))
    }

    @Test
    fun decksAreDeletedByIdListWithTheirEntries() {
        val ids = listOf("A", "B", "C").map { name -> queries.insertDeck(name).also { queries.insertDeckEntry(it, name) } }
        queries.deleteDecks(listOf(ids[0], ids[2]))
        assertEquals(listOf(Letter_deck(ids[1], "B", 1)), queries.getDecks())
        assertEquals(listOf("B"), ids.flatMap(app::characters))
    }

    @Test
    fun syncUploadsThenDownloadsNewerServerData() {
        syncAndWait()
        assertEquals(1L, app.server.info(app.signIn.email)!!.dataVersion)
        app.server.upload(app.signIn.email, listOf(BindUserDataRow(1, "preferences", "side_tabs", "true", 0)))
        syncAndWait()
        assertEquals(2L, app.syncInfo!!.dataVersion)
        assertTrue(app.sideTabs.value)
    }

    @Test
    fun syncFailsSignedOutAndOldSyncInfoDecodes() {
        app.signIn.signOut()
        syncAndWait()
        assertEquals("Not signed in", app.issue.value.message)
        assertNull(Json.decodeFromString<PreferencesSyncDataInfo>("""{"dataId":"a","dataVersion":1}""").dataTimestamp)
    }
}
