/*
 * Immutable record pairing a key and practice type with stability, difficulty, counts and timing
 * values.
 */
package ua.obtario.kanji.core.userdata.db

data class Fsrs_card(
  val key: String,
  val practice_type: Long,
  val status: Long,
  val stability: Double,
  val difficulty: Double,
  val lapses: Long,
  val repeats: Long,
  val last_review: Long,
  val interval: Long,
)
