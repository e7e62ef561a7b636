/*
 * One streak row: nullable start and end date text with a non-null length.
 */
package ua.obtario.kanji.core.userdata.db

data class GetReviewStreaks(
  val start_date: String?,
  val end_date: String?,
  val sequence_length: Long,
)
