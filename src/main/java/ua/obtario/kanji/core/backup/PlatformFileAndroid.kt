/*
 * Wraps a content URI and opens its streams through the content resolver; a null stream turns into
 * a NullPointerException.
 */
package ua.obtario.kanji.core.backup

import android.content.Context
import android.net.Uri

class PlatformFileAndroid(private val uri: Uri) {
    fun openInputStream(context: Context) = context.contentResolver.openInputStream(uri)!!

    fun openOutputStream(context: Context) = context.contentResolver.openOutputStream(uri)!!
}
