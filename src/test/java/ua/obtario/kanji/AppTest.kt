package ua.obtario.kanji

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import ua.obtario.kanji.presentation.screen.main.screen.home.SyncButton

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun shown(text: String) = rule.onNodeWithText(text).assertExists()

    private fun left(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left

    private fun createDeck() {
        click("New deck")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("N5")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("日本人")
        click("Add")
        click("Save")
    }

    private fun pick(button: String, uri: Uri?) {
        click(button)
        Shadows.shadowOf(activity.get()).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        click("Decks")
    }

    @Test
    fun homeSwitchesTabsAndKeepsSideTabsAfterRecreate() {
        activity
        shown("Kanji")
        activity.get().window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, File("target/home.png").outputStream())
        assertTrue(left("Decks") < left("Settings"))
        click("Settings")
        click("Decks")
        click("Settings")
        click("Tabs at the side")
        activity.recreate()
        assertEquals(left("Decks"), left("Settings"))
    }

    @Test
    fun stateChangeRecomposesScreenFunctionThroughItsLambda() {
        val syncing = mutableStateOf(false)
        var rootCompositions = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            rootCompositions++
            SyncButton(syncing, {}, currentComposer, 0)
        }
        rule.onNodeWithText("Sync").assertIsEnabled()
        syncing.value = true
        rule.onNodeWithText("Syncing…").assertIsNotEnabled()
        assertEquals(1, rootCompositions)
    }

    @Test
    fun deckIsCreatedPractisedShownAndDeleted() {
        activity
        click("New deck")
        click("Save")
        click("Cancel")
        createDeck()
        click("Practise")
        shown("1 / 3")
        repeat(3) { click("Reveal"); click("Good") }
        shown("Streak: 1 day")
        click("N5")
        shown("Average grade, last 7 days: 3.0")
        rule.onAllNodesWithText("Remove")[0].performClick()
        rule.onAllNodesWithText("Grades: 3").assertCountEquals(2)
        click("Delete deck")
        shown("No decks yet: create one")
    }

    @Test
    fun backupIsExportedAndImported() {
        activity
        createDeck()
        val file = Uri.fromFile(File.createTempFile("backup", ".db"))
        click("Settings")
        pick("Export backup", file)
        click("N5")
        click("Delete deck")
        click("Settings")
        pick("Import backup", null)
        shown("No decks yet: create one")
        click("Settings")
        pick("Import backup", file)
        shown("N5")
    }
}
