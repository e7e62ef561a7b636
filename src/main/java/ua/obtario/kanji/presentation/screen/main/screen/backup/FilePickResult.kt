/*
 * Outcome of a document picker: either nothing was chosen, or a file was chosen and wrapped for
 * stream access.
 */
package ua.obtario.kanji.presentation.screen.main.screen.backup

import ua.obtario.kanji.core.backup.PlatformFileAndroid

sealed interface FilePickResult {
    data object Canceled : FilePickResult

    class Picked(val file: PlatformFileAndroid) : FilePickResult
}
