/*
 * Shared UI pieces: a height holder for extra space below a list, and the Back action that appears
 * only when there is a screen to return to.
 */
package ua.obtario.kanji.presentation.common

import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.unit.Dp
import ua.obtario.kanji.presentation.screen.main.screen.home.*

class ExtraListSpacerState(val height: Dp)

fun NavigationIcon(backStack: MutableState<*>, onClick: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4e01)
    // Back shows only when more than one screen is stacked.
    val shown = (backStack.value as List<*>).size > 1
    c.show { if (shown) Action("Back", onClick) }
    c.end(HomeScreenUIKtExternalSyntheticLambda3(backStack, onClick, changed, 1))
}
