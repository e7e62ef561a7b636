/*
 * Hand-written data access for the user-data SQLite database, built on the SQLDelight driver.
 * UserDataSchema creates five tables when the database is first created. UserDataQueries sends
 * every statement through select or execute, which bind positional values, and maps each cursor
 * row to a row class. insertDeck and deleteDecks wrap their statements in transactions so related
 * writes happen together.
 */
package ua.obtario.kanji.core.userdata.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.*
import app.cash.sqldelight.driver.android.AndroidStatement

object UserDataSchema : SqlSchema<QueryResult.Value<Unit>> {
    /**
     * migrate does nothing, so the schema is only the one that create builds.
     */
    override val version = 1L

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        listOf(
            "letter_deck (id INTEGER PRIMARY KEY, name TEXT, position INTEGER)",
            "letter_deck_entry (character TEXT, deck_id INTEGER, PRIMARY KEY (character, deck_id))",
            """review_history (key TEXT, practice_type INTEGER, timestamp INTEGER,
              duration INTEGER, grade INTEGER, mistakes INTEGER, deck_id INTEGER)""",
            """fsrs_card (key TEXT, practice_type INTEGER, status INTEGER, stability REAL,
              difficulty REAL, lapses INTEGER, repeats INTEGER, last_review INTEGER,
              interval INTEGER, PRIMARY KEY (key, practice_type))""",
            "user_data (id INTEGER PRIMARY KEY, dictionary_name TEXT, value TEXT, properties TEXT, epoch_millis INTEGER)",
        ).forEach { driver.execute(null, "CREATE TABLE $it", 0) }
        return QueryResult.Unit
    }

    override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) = QueryResult.Unit
}

/**
 * Reinterprets a binder written against AndroidStatement as a SqlPreparedStatement binder.
 */
private fun binder(binder: (AndroidStatement) -> Unit) = binder as SqlPreparedStatement.() -> Unit

class UserDataQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Binds by zero-based position: a String as text, and every other value must be a Long.
     */
    private fun bind(values: Array<out Any>): SqlPreparedStatement.() -> Unit =
        { values.forEachIndexed { index, value -> if (value is String) bindString(index, value) else bindLong(index, value as Long) } }

    /**
     * Runs the query and collects every row through mapper into a list. The parameter count comes
     * from values, even when a custom binder is given.
     */
    private fun <T> select(sql: String, vararg values: Any, binders: SqlPreparedStatement.() -> Unit = bind(values), mapper: (SqlCursor) -> T) =
        driver.executeQuery(null, sql, { QueryResult.Value(buildList { while (it.next().value) add(mapper(it)) }) }, values.size, binders).value

    private fun execute(sql: String, vararg values: Any, binders: SqlPreparedStatement.() -> Unit = bind(values)) =
        driver.execute(null, sql, values.size, binders)

    fun getDecks() = select("SELECT * FROM letter_deck ORDER BY position") { Letter_deck(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!) }

    /**
     * rowid order keeps characters in the order they were added.
     */
    fun getDeckEntries(deckId: Long) =
        select("SELECT * FROM letter_deck_entry WHERE deck_id = ? ORDER BY rowid", deckId) { Letter_deck_entry(it.getString(0)!!, it.getLong(1)!!) }

    /**
     * The new deck goes last: positions 0, 1 and 2 give 3, and an empty table gives 0 through
     * IFNULL. The transaction ties last_insert_rowid to this insert.
     */
    fun insertDeck(name: String): Long = transactionWithResult {
        execute("INSERT INTO letter_deck (name, position) SELECT ?, IFNULL(MAX(position) + 1, 0) FROM letter_deck", name)
        select("SELECT last_insert_rowid()") { it.getLong(0)!! }.single()
    }

    fun renameDeck(id: Long, name: String) = execute("UPDATE letter_deck SET name = ? WHERE id = ?", name, id)

    /**
     * The composite primary key plus OR IGNORE makes adding a character that is already there a
     * no-op.
     */
    fun insertDeckEntry(deckId: Long, character: String) = execute("INSERT OR IGNORE INTO letter_deck_entry VALUES (?, ?)", character, deckId)

    fun deleteDeckEntry(deckId: Long, character: String) = execute("DELETE FROM letter_deck_entry WHERE character = ? AND deck_id = ?", character, deckId)

    /**
     * Entries are deleted before their decks, both in one transaction, with one placeholder per
     * id. Example: ids [1, 3] give IN (?, ?).
     */
    fun deleteDecks(ids: Collection<Long>) = transaction {
        listOf("letter_deck_entry WHERE deck_id", "letter_deck WHERE id").forEach {
            execute("DELETE FROM $it IN (${ids.joinToString { "?" }})", *ids.toTypedArray(), binders = binder(BindLongList(ids)))
        }
    }

    fun insertReview(review: Review_history) = with(review) {
        // Values follow the table's column order.
        execute("INSERT INTO review_history VALUES (?, ?, ?, ?, ?, ?, ?)", key, practice_type, timestamp, duration, grade, mistakes, deck_id)
    }

    /**
     * Returns only the cards whose key is a character of this deck.
     */
    fun getDeckCards(deckId: Long) = select(
        "SELECT c.* FROM fsrs_card c JOIN letter_deck_entry e ON e.character = c.key WHERE e.deck_id = ?", deckId,
    ) { Fsrs_card(it.getString(0)!!, it.getLong(1)!!, it.getLong(2)!!, it.getDouble(3)!!, it.getDouble(4)!!, it.getLong(5)!!, it.getLong(6)!!, it.getLong(7)!!, it.getLong(8)!!) }

    /**
     * Runs one query per key. Grades are joined by commas in timestamp order, and a key with no
     * reviews gets null, because group_concat over no rows yields null.
     */
    fun getReviewHistoryStatsForKeys(keys: List<String>) = keys.map { key ->
        GetReviewHistoryStatsForKeys(key, select(
            "SELECT group_concat(grade) FROM (SELECT grade FROM review_history WHERE key = ? ORDER BY timestamp)", key) { it.getString(0) }.single())
    }

    /**
     * Groups the distinct UTC review days into runs of consecutive days; within a run,
     * julianday(day) minus the row number stays constant. Example: days 1, 2 and 4 give equal
     * values for 1 and 2 and a higher one for 4. That makes runs of 2 and 1, returned newest first
     * as [1, 2].
     */
    fun getReviewStreaks() = select(
        """SELECT MIN(day), MAX(day), COUNT(*) FROM (SELECT day, julianday(day) - ROW_NUMBER() OVER (ORDER BY day) AS run
          FROM (SELECT DISTINCT date(timestamp / 1000, 'unixepoch') AS day FROM review_history)) GROUP BY run ORDER BY MAX(day) DESC""",
    ) { GetReviewStreaks(it.getString(0), it.getString(1), it.getLong(2)!!) }

    /**
     * AVG over no matching rows is null, which the details screen shows as none.
     */
    fun getDeckAverageGrade(deckId: Long, since: Long) = select(
        "SELECT AVG(grade) FROM review_history WHERE deck_id = ? AND timestamp >= ?", deckId, since,
        binders = binder(BindLongPair(deckId, since)), mapper = CursorDoubleMapper { it },
    ).single()

    /**
     * OR REPLACE makes the id the merge key, so a downloaded or re-saved row overwrites the local
     * one.
     */
    internal fun insertUserData(row: BindUserDataRow) =
        driver.execute(null, "INSERT OR REPLACE INTO user_data VALUES (?, ?, ?, ?, ?)", 5, binder(row))

    internal fun getUserData() = select("SELECT * FROM user_data") {
        // epoch_millis is the only column read as nullable.
        BindUserDataRow(it.getLong(0)!!, it.getString(1)!!, it.getString(2)!!, it.getString(3)!!, it.getLong(4))
    }
}
