/*
 * Calls one of three small composables again with a stored state and click handler: classId 0
 * calls SyncButton, 1 calls NavigationIcon and any other value calls PracticeToolbar. Each call
 * passes the given ComposerImpl and the stored flags with the lowest bit set, so 4 becomes 5. The
 * changed argument is never read.
 */
package ua.obtario.kanji.presentation.screen.main.screen.home

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ua.obtario.kanji.presentation.common.NavigationIcon
import ua.obtario.kanji.presentation.screen.main.screen.practice.PracticeToolbar

class HomeScreenUIKtExternalSyntheticLambda3(
    val state: State<*>,
    val onClick: () -> Unit,
    val changedFlags: Int,
    // Selects which composable call invoke performs
    val classId: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        when (classId) {
            0 -> {
                // The first two branches need state to be a MutableState at run time, while
                // PracticeToolbar accepts a plain State.
                SyncButton(state as MutableState<*>, onClick, impl, updateChangedFlags(changedFlags or 1))
                return Unit
            }
            1 -> {
                NavigationIcon(state as MutableState<*>, onClick, impl, updateChangedFlags(changedFlags or 1))
                return Unit
            }
            else -> {
                PracticeToolbar(state, onClick, impl, updateChangedFlags(changedFlags or 1))
                return Unit
            }
        }
    }
}
