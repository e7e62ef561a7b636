package ua.obtario.kanji.core.userdata.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.*
import app.cash.sqldelight.driver.android.AndroidStatement

object UserDataSchema : SqlSchema<QueryResult.Value<Unit>> {
    override val version = 1L

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        listOf(
            "letter_deck (id INTEGER PRIMARY KEY, name TEXT NOT NULL, position INTEGER NOT NULL)",
            "letter_deck_entry (character TEXT NOT NULL, deck_id INTEGER NOT NULL, PRIMARY KEY (character, deck_id))",
            """review_history (key TEXT NOT NULL, practice_type INTEGER NOT NULL, timestamp INTEGER NOT NULL,
              duration INTEGER NOT NULL, grade INTEGER NOT NULL, mistakes INTEGER NOT NULL, deck_id INTEGER NOT NULL)""",
            """fsrs_card (key TEXT NOT NULL, practice_type INTEGER NOT NULL, status INTEGER NOT NULL, stability REAL NOT NULL,
              difficulty REAL NOT NULL, lapses INTEGER NOT NULL, repeats INTEGER NOT NULL, last_review INTEGER NOT NULL,
              interval INTEGER NOT NULL, PRIMARY KEY (key, practice_type))""",
            "user_data (id INTEGER PRIMARY KEY, dictionary_name TEXT NOT NULL, value TEXT NOT NULL, properties TEXT NOT NULL, epoch_millis INTEGER)",
        ).forEach { driver.execute(null, "CREATE TABLE $it", 0) }
        return QueryResult.Unit
    }

    override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) = QueryResult.Unit
}

private fun binder(binder: (AndroidStatement) -> Unit) = binder as SqlPreparedStatement.() -> Unit

private fun arguments(count: Int) = List(count) { "?" }.joinToString(prefix = "(", postfix = ")")

class UserDataQueries(driver: SqlDriver) : TransacterImpl(driver) {
    private fun <T> select(sql: String, count: Int = 0, binders: (SqlPreparedStatement.() -> Unit)? = null, mapper: (SqlCursor) -> T) =
        driver.executeQuery(null, sql, { QueryResult.Value(buildList { while (it.next().value) add(mapper(it)) }) }, count, binders).value

    private fun execute(sql: String, count: Int, binders: SqlPreparedStatement.() -> Unit) {
        driver.execute(null, sql, count, binders)
    }

    fun getDecks() = select("SELECT * FROM letter_deck ORDER BY position") { Letter_deck(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!) }

    fun getDeckEntries(deckId: Long) = select("SELECT * FROM letter_deck_entry WHERE deck_id = ? ORDER BY rowid", 1, { bindLong(0, deckId) }) {
        Letter_deck_entry(it.getString(0)!!, it.getLong(1)!!)
    }

    fun insertDeck(name: String): Long = transactionWithResult {
        execute("INSERT INTO letter_deck (name, position) SELECT ?, IFNULL(MAX(position) + 1, 0) FROM letter_deck", 1) { bindString(0, name) }
        select("SELECT last_insert_rowid()") { it.getLong(0)!! }.single()
    }

    fun renameDeck(id: Long, name: String) = execute("UPDATE letter_deck SET name = ? WHERE id = ?", 2) { bindString(0, name); bindLong(1, id) }

    fun insertDeckEntry(deckId: Long, character: String) =
        execute("INSERT OR IGNORE INTO letter_deck_entry VALUES (?, ?)", 2) { bindString(0, character); bindLong(1, deckId) }

    fun deleteDeckEntry(deckId: Long, character: String) =
        execute("DELETE FROM letter_deck_entry WHERE character = ? AND deck_id = ?", 2) { bindString(0, character); bindLong(1, deckId) }

    fun deleteDecks(ids: Collection<Long>) = transaction {
        execute("DELETE FROM letter_deck_entry WHERE deck_id IN ${arguments(ids.size)}", ids.size, binder(BindLongList(ids)))
        execute("DELETE FROM letter_deck WHERE id IN ${arguments(ids.size)}", ids.size, binder(BindLongList(ids)))
    }

    fun insertReview(review: Review_history) = execute("INSERT INTO review_history VALUES (?, ?, ?, ?, ?, ?, ?)", 7) {
        bindString(0, review.key); bindLong(1, review.practice_type); bindLong(2, review.timestamp); bindLong(3, review.duration)
        bindLong(4, review.grade); bindLong(5, review.mistakes); bindLong(6, review.deck_id)
    }

    fun getDeckCards(deckId: Long) = select(
        "SELECT c.* FROM fsrs_card c JOIN letter_deck_entry e ON e.character = c.key WHERE e.deck_id = ?", 1, { bindLong(0, deckId) },
    ) { Fsrs_card(it.getString(0)!!, it.getLong(1)!!, it.getLong(2)!!, it.getDouble(3)!!, it.getDouble(4)!!, it.getLong(5)!!, it.getLong(6)!!, it.getLong(7)!!, it.getLong(8)!!) }

    fun getReviewHistoryStatsForKeys(keys: List<String>) = if (keys.isEmpty()) emptyList() else select(
        """WITH requested(key) AS (VALUES ${List(keys.size) { "(?)" }.joinToString()}) SELECT key, (SELECT group_concat(grade)
          FROM (SELECT grade FROM review_history r WHERE r.key = requested.key ORDER BY timestamp)) FROM requested""",
        keys.size, { keys.forEachIndexed { index, key -> bindString(index, key) } },
    ) { GetReviewHistoryStatsForKeys(it.getString(0)!!, it.getString(1)) }

    fun getReviewStreaks() = select(
        """SELECT MIN(day), MAX(day), COUNT(*) FROM (SELECT day, julianday(day) - ROW_NUMBER() OVER (ORDER BY day) AS run
          FROM (SELECT DISTINCT date(timestamp / 1000, 'unixepoch') AS day FROM review_history)) GROUP BY run ORDER BY MAX(day) DESC""",
    ) { GetReviewStreaks(it.getString(0), it.getString(1), it.getLong(2)!!) }

    fun getDeckAverageGrade(deckId: Long, since: Long) = select(
        "SELECT AVG(grade) FROM review_history WHERE deck_id = ? AND timestamp >= ?", 2, binder(BindLongPair(deckId, since)), CursorDoubleMapper { it },
    ).single()

    internal fun insertUserData(row: BindUserDataRow) = execute("INSERT OR REPLACE INTO user_data VALUES (?, ?, ?, ?, ?)", 5, binder(row))

    internal fun getUserData() = select("SELECT * FROM user_data ORDER BY id") {
        BindUserDataRow(it.getLong(0)!!, it.getString(1)!!, it.getString(2)!!, it.getString(3)!!, it.getLong(4))
    }
}
