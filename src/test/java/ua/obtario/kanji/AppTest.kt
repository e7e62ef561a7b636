/*
 * Robolectric tests that drive the real activity through on-screen text and also check the queries
 * and sync directly. activity and app are lazy. UI tests touch activity, while the query and sync
 * tests use a separate Kanji on the same application context and database file. File picks are
 * answered by feeding a result to the activity's last started intent.
 */
package ua.obtario.kanji

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.drawToBitmap
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import ua.obtario.kanji.core.user_data.preferences.PreferencesSyncDataInfo
import ua.obtario.kanji.core.userdata.db.*
import ua.obtario.kanji.presentation.screen.main.screen.home.SyncButton

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    /**
     * A second Kanji bound to the same database name as the activity's.
     */
    private val app by lazy { Kanji(RuntimeEnvironment.getApplication()) }

    /**
     * Each text must match exactly one node; the texts are clicked in order.
     */
    private fun click(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).performClick() }

    private fun shown(text: String) = rule.onNodeWithText(text).assertExists()

    /**
     * Left edge in root coordinates, used to tell row tabs from column tabs.
     */
    private fun left(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left

    private fun pick(button: String, uri: Uri?) {
        click("Settings", button)
        // Answers the pending picker intent with OK and the given URI as data.
        Shadows.shadowOf(activity.get()).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        click("Decks")
    }

    /**
     * Inserts a review of 日 in deck 1, at midnight UTC of the given day counted from the epoch,
     * with grade 3 by default.
     */
    private fun review(day: Long, grade: Long = 3) = app.queries.insertReview(Review_history("日", 0, day * 86_400_000, 0, grade, 0, 1))

    private fun syncAndWait() {
        app.sync()
        // Polls until the worker thread clears syncing, then runs the work posted to the main
        // thread.
        while (app.syncing.value) Thread.sleep(10)
        Shadows.shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeSwitchesTabsKeepsSideTabsAndRecomposesThroughFirstCommitLambdas() {
        activity.get().window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, File("target/home.png").outputStream())
        // With a bottom row, Decks sits left of Settings.
        assertTrue(left("Decks") < left("Settings"))
        click("Settings", "Decks", "Settings", "Tabs at the side")
        activity.recreate()
        // After the toggle and a recreate, the column gives both tabs the same left edge, so the
        // flag was read back from the database.
        assertEquals(left("Decks"), left("Settings"))
        val syncing = mutableStateOf(false)
        var rootCompositions = 0
        activity.get().setContent { rootCompositions++; SyncButton(syncing, {}, currentComposer, 0) }
        syncing.value = true
        rule.onNodeWithText("Syncing…").assertIsNotEnabled()
        // Flipping syncing must recompose only the button's group, not the root content.
        assertEquals(1, rootCompositions)
    }

    @Test
    fun deckIsCreatedPractisedShownBackedUpDeletedAndImported() {
        activity
        // Saving with a blank name stays in the editor, so Cancel is needed to leave it.
        click("New deck", "Save", "Cancel", "New deck")
        // The first text field is the name and the second takes the characters.
        listOf("N5", "日本人").forEachIndexed { index, text -> rule.onAllNodes(hasSetTextAction())[index].performTextInput(text) }
        click("Add", "Save", "Practise")
        shown("1 / 3")
        // Good is grade 3, so each character records a 3.
        repeat(3) { click("Reveal", "Good") }
        shown("Streak: 1 day(s)")
        click("N5")
        shown("Average grade, last 7 days: 3.0")
        // After one character is removed, two remain, each with grades 3.
        rule.onAllNodesWithText("Remove")[0].performClick()
        rule.onAllNodesWithText("Grades: 3").assertCountEquals(2)
        click("Back")
        val file = Uri.fromFile(File.createTempFile("backup", ".db"))
        pick("Export backup", file)
        click("N5", "Delete deck")
        // A pick with no URI must leave the data untouched, so the deleted deck stays gone.
        pick("Import backup", null)
        shown("No decks yet: create one")
        pick("Import backup", file)
        shown("N5")
    }

    @Test
    fun queriesFindStreaksReviewDataAndDeleteByIdList() = with(app.queries) {
        listOf(1L, 2, 2, 4).forEach(::review)
        // Days 1, 2, 2 and 4 form the runs {4} and {1, 2}, newest first.
        assertEquals(listOf(1L, 2L), getReviewStreaks().map { it.sequence_length })
        review(0, 1)
        // The day-0 grade 1 sorts first by timestamp, and 本 has no reviews.
        assertEquals(listOf(null, "1,3,3,3,3"), getReviewHistoryStatsForKeys(listOf("本", "日")).map { it.ReviewData })
        val ids = listOf("A", "B", "C").map { name -> insertDeck(name).also { insertDeckEntry(it, name) } }
        deleteDecks(listOf(ids[0], ids[2]))
        assertEquals(listOf("B"), getDecks().map { it.name })
        assertEquals(listOf("B"), ids.flatMap(app::characters))
    }

    @Test
    fun syncUploadsDownloadsNewerDataAndFailsSignedOut() {
        syncAndWait()
        // The first sync is expected to upload, which leaves version 1 on the server.
        assertEquals(1L, app.server.get(app.signIn.email)!!.first.dataVersion)
        app.server.upload(app.signIn.email, listOf(BindUserDataRow(1, "preferences", "side_tabs", "true", 0)))
        syncAndWait()
        // The direct upload raises the server version above the stored 1, so this sync downloads
        // and picks up side tabs.
        assertEquals(2L, app.syncInfo!!.dataVersion)
        assertTrue(app.sideTabs.value)
        app.signIn.signOut()
        syncAndWait()
        assertEquals("Not signed in", app.issue.value.message)
        // A missing dataTimestamp decodes to null.
        assertNull(Json.decodeFromString<PreferencesSyncDataInfo>("""{"dataId":"a","dataVersion":1}""").dataTimestamp)
    }
}
