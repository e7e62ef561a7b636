package ua.obtario.kanji.core.userdata.db

import android.net.Uri
import app.cash.sqldelight.db.SqlCursor
import ua.obtario.kanji.core.backup.PlatformFileAndroid
import ua.obtario.kanji.presentation.screen.main.screen.backup.FilePickResult

internal class FilePickResultHandler(
    private val callback: (FilePickResult) -> Unit,
) : Function1<Uri?, Unit> {

    override fun invoke(uri: Uri?) {
        // A null uri means the picker returned nothing, so it is reported as a cancel rather than
        // a picked file.
        val result = if (uri == null) FilePickResult.Canceled else FilePickResult.Picked(PlatformFileAndroid(uri))
        callback.invoke(result)
    }

}

// Maps the first column of a cursor row as a double
internal class CursorDoubleMapper<T>(
    private val mapper: (Double?) -> T,
) : Function1<SqlCursor, T> {

    override fun invoke(cursor: SqlCursor): T {
        // Only the first column is read; the mapper accepts null, as getDouble does not supply a
        // value for every row.
        return mapper.invoke(cursor.getDouble(0))
    }

}

// Passes the picked file on, ignores a canceled pick
internal class PickedFileHandler(
    private val callback: (PlatformFileAndroid) -> Unit,
) : Function1<FilePickResult, Unit> {

    override fun invoke(result: FilePickResult) {
        if (result is FilePickResult.Picked) {
            callback.invoke(result.file)
        }
    }

}

/**
 * Hands each boolean to the callback unchanged, so it can be used where a Function1 object is
 * expected.
 */
internal class BooleanForwarder(
    private val callback: (Boolean) -> Unit,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        callback.invoke(value)
    }

}
