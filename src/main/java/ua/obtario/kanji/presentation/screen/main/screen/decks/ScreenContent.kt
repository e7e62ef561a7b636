/*
 * Lists the decks under a streak header. Each deck row opens the deck or starts practice, passing
 * the deck's id, and a trailing action creates a deck.
 */
package ua.obtario.kanji.presentation.screen.main.screen.decks

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import ua.obtario.kanji.core.userdata.db.Letter_deck
import ua.obtario.kanji.presentation.screen.main.screen.home.*

data class DecksState(val decks: List<Letter_deck>, val streak: Long)

fun ScreenContent(
    state: MutableState<*>, onDeckClick: (Any?) -> Unit, onPracticeClick: (Any?) -> Unit, onCreateClick: () -> Unit,
    onCreateFirstClick: () -> Unit, onAddAnotherClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4401)
    // state must hold a DecksState.
    val decks = state.value as DecksState
    c.show {
        Column(modifier) {
            Row { Text("Streak: ${decks.streak} day(s)"); Button(onCreateClick) { Text("New deck") } }
            decks.decks.forEach { deck ->
                Row { Action(deck.name, { onDeckClick(deck.id) }); Action("Practise", { onPracticeClick(deck.id) }) }
            }
            // The wording of the trailing action depends on whether any deck exists; both call a
            // create callback.
            if (decks.decks.isEmpty()) Action("No decks yet: create one", onCreateFirstClick)
            else Action("Add another deck", onAddAnotherClick)
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(state, onDeckClick, onPracticeClick, onCreateClick, onCreateFirstClick, onAddAnotherClick, modifier, changed))
}
