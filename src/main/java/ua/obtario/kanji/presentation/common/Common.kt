package ua.obtario.kanji.presentation.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.unit.Dp
import ua.obtario.kanji.presentation.screen.main.screen.home.HomeScreenUIKtExternalSyntheticLambda3

@Suppress("UNCHECKED_CAST")
fun Composer.show(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)

@Suppress("UNCHECKED_CAST")
fun Composer.end(scope: (Any?, Any?) -> Any?) = endRestartGroup()?.updateScope(scope as (Composer, Int) -> Unit)

class ExtraListSpacerState(val height: Dp)

fun NavigationIcon(backStack: MutableState<*>, onClick: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4e01)
    val shown = (backStack.value as List<*>).size > 1
    c.show { if (shown) IconButton(onClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
    c.end(HomeScreenUIKtExternalSyntheticLambda3(backStack, onClick, changed, 1))
}
