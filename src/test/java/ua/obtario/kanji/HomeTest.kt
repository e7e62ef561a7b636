package ua.obtario.kanji

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.robolectric.Robolectric
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun homeShowsTabsAndSwitchesScreens() {
        val view = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        rule.onNodeWithText("Kanji").assertExists()
        rule.onNodeWithText("Sync").assertExists()
        rule.onNodeWithText("Account").assertExists()
        File("target").mkdirs()
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        File("target/home.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Export backup").assertExists()
        rule.onNodeWithText("Decks").performClick()
        rule.onNodeWithText("New deck").assertExists()
    }
}
