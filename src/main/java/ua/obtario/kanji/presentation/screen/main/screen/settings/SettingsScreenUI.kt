package ua.obtario.kanji.presentation.screen.main.screen.settings

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambdaImpl
import ua.obtario.kanji.core.userdata.db.BooleanForwarder
import ua.obtario.kanji.presentation.common.end
import ua.obtario.kanji.presentation.common.show
import ua.obtario.kanji.presentation.screen.main.screen.home.HomeScreenUIKtExternalSyntheticLambda1

@Suppress("UNCHECKED_CAST")
internal fun SettingsScreenUI(
    sideTabs: MutableState<*>, onExport: () -> Unit, onImport: () -> Unit, onSync: () -> Unit, onAccount: () -> Unit,
    onSideTabsLabelClick: () -> Unit, content: ComposableLambdaImpl, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4901)
    val checked = sideTabs.value == true
    c.show {
        Column {
            Row {
                TextButton(onSideTabsLabelClick) { Text("Tabs at the side") }
                Switch(checked, BooleanForwarder { (sideTabs as MutableState<Boolean>).value = it })
            }
            TextButton(onExport) { Text("Export backup") }
            TextButton(onImport) { Text("Import backup") }
            TextButton(onSync) { Text("Sync now") }
            TextButton(onAccount) { Text("Open account") }
            content(currentComposer, 0)
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(sideTabs, onExport, onImport, onSync, onAccount, onSideTabsLabelClick, content, changed))
}
