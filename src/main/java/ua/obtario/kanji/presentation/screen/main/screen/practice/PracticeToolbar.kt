/*
 * Runs a flashcard session over a deck's characters: show one, reveal it, grade it 1 to 4, move
 * on, and close after the last. PracticeToolbar shows the Close action and the progress text.
 */
package ua.obtario.kanji.presentation.screen.main.screen.practice

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.unit.sp
import ua.obtario.kanji.presentation.screen.main.screen.home.*

fun PracticeToolbar(progress: State<*>, onClose: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4701)
    // progress must hold a String.
    val text = progress.value as String
    c.show { Row { Action("Close", onClose); Text(text) } }
    c.end(HomeScreenUIKtExternalSyntheticLambda3(progress, onClose, changed, 2))
}

@Composable
fun PracticeScreen(characters: List<String>, onGrade: (String, Long, Long) -> Unit, onClose: () -> Unit) {
    var index by remember { mutableIntStateOf(0) }
    var revealed by remember { mutableStateOf(false) }
    // Recomputed only when index changes, so the duration passed to onGrade starts when this card
    // appeared.
    val shownAt = remember(index) { System.currentTimeMillis() }
    // Progress counts from 1: index 0 of 3 characters shows 1 / 3.
    PracticeToolbar(mutableStateOf("${index + 1} / ${characters.size}"), onClose, currentComposer, 0)
    // An empty deck stops here, after the toolbar.
    val character = characters.getOrNull(index) ?: return
    Text(character, fontSize = 64.sp)
    if (!revealed) Action("Reveal", { revealed = true })
    else Row {
        // Each grade is the button index plus 1, from Again 1 to Easy 4. Grading the last card
        // closes the session; any other card moves on, and the next card starts hidden.
        listOf("Again", "Hard", "Good", "Easy").forEachIndexed { grade, label ->
            Action(label, { onGrade(character, shownAt, grade + 1L); if (index == characters.lastIndex) onClose() else index++; revealed = false })
        }
    }
}
