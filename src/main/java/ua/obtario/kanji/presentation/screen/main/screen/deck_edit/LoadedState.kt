/*
 * Editor screen for a deck draft held as Loaded, with a name field, a field for characters to add,
 * a remove action per character, and Cancel and Save. Every edit goes up through a callback, and
 * the caller builds the next Loaded. Only the pending input text is held here.
 */
package ua.obtario.kanji.presentation.screen.main.screen.deck_edit

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.Modifier
import ua.obtario.kanji.presentation.common.ExtraListSpacerState
import ua.obtario.kanji.presentation.screen.main.screen.home.*

interface DeckEditScreenContract {
    sealed interface ScreenState {
        /**
         * deckId is null for a deck that is not yet saved.
         */
        data class Loaded(val deckId: Long?, val name: String, val characters: List<String>) : ScreenState
    }
}

fun LoadedState(
    loaded: DeckEditScreenContract.ScreenState.Loaded, extraListSpacerState: ExtraListSpacerState, onNameChange: (Any?) -> Unit,
    onSave: () -> Unit, onAddCharacters: (Any?) -> Unit, onRemoveCharacter: (Any?) -> Unit, onBack: () -> Unit, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4501)
    c.show {
        // Pending input lives inside the show content and is cleared after each Add.
        var input by remember { mutableStateOf("") }
        Column {
            Text("Name")
            BasicTextField(loaded.name, onNameChange)
            Text("Characters")
            BasicTextField(input, { input = it })
            // The raw text goes to the caller, which splits it into characters.
            Action("Add", { onAddCharacters(input); input = "" })
            loaded.characters.forEach { character -> Action("Remove $character", { onRemoveCharacter(character) }) }
            // Leaves extra room between the character list and the buttons.
            Spacer(Modifier.height(extraListSpacerState.height))
            Row { Action("Cancel", onBack); Action("Save", onSave) }
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(loaded, extraListSpacerState, onNameChange, onSave, onAddCharacters, onRemoveCharacter, onBack, changed))
}
