/*
 * Calls a tab button composable again for one tab, with its selected flag and click handler. It
 * passes the given ComposerImpl and the stored flags with the lowest bit set, so 2 becomes 3, and
 * the changed argument is ignored.
 */
package ua.obtario.kanji.presentation.screen.main.screen.home

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl

class HomeScreenUIKtExternalSyntheticLambda4(
    val tab: HomeScreenTab,
    val selected: Boolean,
    val onClick: () -> Unit,
    val changedFlags: Int,
    // Selects horizontal (0) or vertical tab button
    val classId: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        when (classId) {
            0 -> {
                HorizontalTabButton(tab, selected, onClick, impl, updateChangedFlags(changedFlags or 1))
                return Unit
            }
            else -> {
                // Any classId other than 0 draws the vertical button.
                VerticalTabButton(tab, selected, onClick, impl, updateChangedFlags(changedFlags or 1))
                return Unit
            }
        }
    }
}
