/*
 * Binds one user data row's five fields, in declaration order, to parameter positions 0 to 4 of a
 * SQLDelight Android statement.
 */
package ua.obtario.kanji.core.userdata.db

import app.cash.sqldelight.driver.android.AndroidStatement

internal class BindUserDataRow(
    val id: Long,
    val dictionary_name: String,
    val value: String,
    val properties: String,
    val epoch_millis: Long?,
) : Function1<AndroidStatement, Unit> {

    override fun invoke(statement: AndroidStatement) {
        statement.bindLong(0, id)
        statement.bindString(1, dictionary_name)
        statement.bindString(2, value)
        statement.bindString(3, properties)
        // A null epoch_millis is bound as SQL NULL.
        statement.bindLong(4, epoch_millis)
    }

}
