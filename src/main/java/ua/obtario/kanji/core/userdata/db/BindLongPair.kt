/*
 * Binds two long values to parameter positions 0 and 1 of a SQLDelight Android statement.
 */
package ua.obtario.kanji.core.userdata.db

import app.cash.sqldelight.driver.android.AndroidStatement

internal class BindLongPair(
    private val item1: Long,
    private val item2: Long,
) : Function1<AndroidStatement, Unit> {
    override fun invoke(statement: AndroidStatement) {
        statement.bindLong(0, item1)
        statement.bindLong(1, item2)
    }
}
