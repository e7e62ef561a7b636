/*
 * Immutable record of a single review, with every field non-null and numbers held as Long.
 */
package ua.obtario.kanji.core.userdata.db

data class Review_history(
  val key: String,
  val practice_type: Long,
  val timestamp: Long,
  val duration: Long,
  val grade: Long,
  val mistakes: Long,
  val deck_id: Long,
)
