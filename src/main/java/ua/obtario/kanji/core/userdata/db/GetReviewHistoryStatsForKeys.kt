/*
 * Result row pairing a key with review data text, which may be null.
 */
package ua.obtario.kanji.core.userdata.db

data class GetReviewHistoryStatsForKeys(
  val key: String,
  val ReviewData: String?,
)
