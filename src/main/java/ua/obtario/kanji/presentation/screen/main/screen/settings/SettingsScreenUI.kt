/*
 * Settings tab: a toggle for side tabs, backup export and import, sync, account, and a trailing
 * content slot that the caller fills with the last-sync line.
 */
package ua.obtario.kanji.presentation.screen.main.screen.settings

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambdaImpl
import ua.obtario.kanji.core.userdata.db.BooleanForwarder
import ua.obtario.kanji.presentation.screen.main.screen.home.*

internal fun SettingsScreenUI(
    sideTabs: MutableState<*>, onExport: () -> Unit, onImport: () -> Unit, onSync: () -> Unit, onAccount: () -> Unit,
    onSideTabsToggle: () -> Unit, content: ComposableLambdaImpl, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4901)
    // Only a state holding true shows the switch as on.
    val checked = sideTabs.value == true
    c.show {
        Column {
            // The label and the switch both call the same toggle, which flips the stored flag
            // whatever value the switch reports.
            Row { Action("Tabs at the side", onSideTabsToggle); Switch(checked, BooleanForwarder { onSideTabsToggle() }) }
            Action("Export backup", onExport)
            Action("Import backup", onImport)
            Action("Sync now", onSync)
            Action("Open account", onAccount)
            content(currentComposer, 0)
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(sideTabs, onExport, onImport, onSync, onAccount, onSideTabsToggle, content, changed))
}
