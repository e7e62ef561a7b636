/*
 * Binds every element of a collection as a long parameter on a SQLDelight Android statement, at
 * positions following iteration order from 0.
 */
package ua.obtario.kanji.core.userdata.db

import app.cash.sqldelight.driver.android.AndroidStatement

internal class BindLongList(
    private val longList: Collection<*>
) : Function1<AndroidStatement, Unit> {

    override fun invoke(statement: AndroidStatement) {
        // Any element that is not a Number fails the cast with ClassCastException.
        longList.forEachIndexed { index, l ->
            statement.bindLong(
                index,
                (l as Number).toLong()
            )
        }
    }

}
