/*
 * Home scaffolding and the helpers the screen functions share. Each screen function opens a
 * restart group on the passed composer, draws its content through show and registers a restart
 * lambda through end. HomeScreenUI builds the tab buttons and passes title, sync, account, tabs
 * and content to ScreenLayout. ScreenLayout puts the tabs in a side column or a bottom row,
 * according to LocalWide.
 */
package ua.obtario.kanji.presentation.screen.main.screen.home

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import kotlin.enums.EnumEntries

/**
 * Calls the composable lambda directly with this composer and 0 as its change flags, so
 * composables can run inside these plain functions.
 */
fun Composer.show(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)

/**
 * endRestartGroup returns null when the group read no state. Otherwise the lambda becomes the
 * group's restart scope, so a state change reruns only this group.
 */
fun Composer.end(scope: (Any?, Any?) -> Any?) = endRestartGroup()?.updateScope(scope as (Composer, Int) -> Unit)

@Composable
fun Action(label: String, onClick: () -> Unit, enabled: Boolean = true) = TextButton(onClick, enabled = enabled) { Text(label) }

/**
 * Casts a composable lambda to the implementation type the slot parameters take.
 */
internal fun slot(content: @Composable () -> Unit) = content as ComposableLambdaImpl

enum class HomeScreenTab { Decks, Settings }

/**
 * The default is a false state, so without a provider the tabs sit in a bottom row.
 */
val LocalWide = staticCompositionLocalOf<MutableState<*>> { mutableStateOf(false) }

internal fun HomeScreenUI(
    tabs: EnumEntries<*>, selected: MutableState<*>, syncing: MutableState<*>, onTabSelected: (Any?) -> Unit,
    onSyncClick: () -> Unit, onAccountClick: () -> Unit, content: ComposableLambdaImpl, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4801)
    // Read before show, so the selected tab counts as a read of this group.
    val current = selected.value
    c.show {
        // One click lambda per tab, built once and shared by the row and the column.
        val buttons = tabs.map { it as HomeScreenTab to HomeScreenUIKtExternalSyntheticLambda0(onTabSelected, it, 0) as () -> Unit }
        ScreenLayout(
            LocalWide.current, slot { Text("Kanji") }, slot { SyncButton(syncing, onSyncClick, currentComposer, 0) },
            slot { Action("Account", onAccountClick) },
            slot { Row { buttons.forEach { (tab, click) -> HorizontalTabButton(tab, tab == current, click, currentComposer, 0) } } },
            slot { Column { buttons.forEach { (tab, click) -> VerticalTabButton(tab, tab == current, click, currentComposer, 0) } } },
            content, currentComposer, 0,
        )
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(tabs, selected, syncing, onTabSelected, onSyncClick, onAccountClick, content, changed))
}

internal fun ScreenLayout(
    wide: MutableState<*>, title: ComposableLambdaImpl, syncButton: ComposableLambdaImpl, accountButton: ComposableLambdaImpl,
    tabRow: ComposableLambdaImpl, tabColumn: ComposableLambdaImpl, content: ComposableLambdaImpl, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(0x4802)
    // Only a state holding true moves the tabs to the side.
    val side = wide.value == true
    c.show {
        Row {
            if (side) tabColumn(currentComposer, 0)
            Column {
                Row { title(currentComposer, 0); syncButton(currentComposer, 0); accountButton(currentComposer, 0) }
                // Content takes the remaining height, which keeps the bottom tab row on screen.
                Box(Modifier.weight(1f)) { content(currentComposer, 0) }
                if (!side) tabRow(currentComposer, 0)
            }
        }
    }
    c.end(HomeScreenUIKtExternalSyntheticLambda1(wide, title, syncButton, accountButton, tabRow, tabColumn, content, changed))
}

fun SyncButton(syncing: MutableState<*>, onClick: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4803)
    // Disabled while syncing, so this button cannot start a second sync.
    val running = syncing.value == true
    c.show { Action(if (running) "Syncing…" else "Sync", onClick, !running) }
    c.end(HomeScreenUIKtExternalSyntheticLambda3(syncing, onClick, changed, 0))
}

private fun TabButton(tab: HomeScreenTab, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int, classId: Int) {
    // classId offsets the group key, so horizontal and vertical buttons get different groups.
    val c = composer.startRestartGroup(0x4804 + classId)
    // The selected tab is a filled button; the others are text buttons.
    c.show { if (selected) Button(onClick) { Text(tab.name) } else Action(tab.name, onClick) }
    c.end(HomeScreenUIKtExternalSyntheticLambda4(tab, selected, onClick, changed, classId))
}

fun HorizontalTabButton(tab: HomeScreenTab, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    TabButton(tab, selected, onClick, composer, changed, 0)

fun VerticalTabButton(tab: HomeScreenTab, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    TabButton(tab, selected, onClick, composer, changed, 1)
