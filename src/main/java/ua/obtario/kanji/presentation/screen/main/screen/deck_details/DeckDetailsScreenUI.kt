/*
 * Shows one deck: its name, its average grade over the last 7 days, each character with its grade
 * history and repeat count, and actions to close, edit, practise or delete the deck.
 */
package ua.obtario.kanji.presentation.screen.main.screen.deck_details

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import ua.obtario.kanji.core.userdata.db.*
import ua.obtario.kanji.presentation.screen.main.screen.home.*

data class DeckDetails(val deck: Letter_deck, val characters: List<GetReviewHistoryStatsForKeys>, val cards: Map<String, Fsrs_card>, val averageGrade: Double?)

fun DeckDetailsScreenUI(
    state: MutableState<*>, onBack: () -> Unit, onEdit: () -> Unit, onPractice: (Any?) -> Unit, onRemoveCharacter: (Any?) -> Unit,
    onCharacterClick: (Any?) -> Unit, onDelete: () -> Unit, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4601)
    // state must hold a DeckDetails.
    val details = state.value as DeckDetails
    c.show {
        Text(details.deck.name)
        // Shown with one decimal place: an average of 3 shows 3.0, and no reviews show none.
        Text("Average grade, last 7 days: " + (details.averageGrade?.let { "%.1f".format(it) } ?: "none"))
        details.characters.forEach { stats ->
            Row {
                // Clicking a character passes the deck id, not the character.
                Action(stats.key, { onCharacterClick(details.deck.id) })
                // The repeat count appears only for characters that have a stored card.
                Text("Grades: ${stats.ReviewData ?: "none"}" + details.cards[stats.key]?.let { ", ${it.repeats} repeats" }.orEmpty())
                Action("Remove", { onRemoveCharacter(stats.key) })
            }
        }
        Row { Action("Close", onBack); Action("Edit", onEdit); Action("Practise", { onPractice(details.deck.id) }); Action("Delete deck", onDelete) }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(state, onBack, onEdit, onPractice, onRemoveCharacter, onCharacterClick, onDelete, changed))
}
