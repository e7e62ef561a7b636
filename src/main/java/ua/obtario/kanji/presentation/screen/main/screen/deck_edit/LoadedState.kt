package ua.obtario.kanji.presentation.screen.main.screen.deck_edit

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import ua.obtario.kanji.presentation.common.ExtraListSpacerState
import ua.obtario.kanji.presentation.common.end
import ua.obtario.kanji.presentation.common.show
import ua.obtario.kanji.presentation.screen.main.screen.home.HomeScreenUIKtExternalSyntheticLambda1

interface DeckEditScreenContract {
    sealed interface ScreenState {
        data class Loaded(val deckId: Long?, val name: String, val characters: List<String>) : ScreenState
    }
}

fun LoadedState(
    loaded: DeckEditScreenContract.ScreenState.Loaded, extraListSpacerState: ExtraListSpacerState, onNameChange: (Any?) -> Unit,
    onSave: () -> Unit, onAddCharacters: (Any?) -> Unit, onRemoveCharacter: (Any?) -> Unit, onBack: () -> Unit, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4501)
    c.show {
        var input by remember { mutableStateOf("") }
        Column {
            TextField(loaded.name, onNameChange, label = { Text("Name") })
            TextField(input, { input = it }, label = { Text("Characters") })
            TextButton({ onAddCharacters(input); input = "" }) { Text("Add") }
            loaded.characters.forEach { character -> TextButton({ onRemoveCharacter(character) }) { Text("Remove $character") } }
            Spacer(Modifier.height(extraListSpacerState.height))
            Row {
                TextButton(onBack) { Text("Cancel") }
                Button(onSave) { Text("Save") }
            }
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(loaded, extraListSpacerState, onNameChange, onSave, onAddCharacters, onRemoveCharacter, onBack, changed))
}
