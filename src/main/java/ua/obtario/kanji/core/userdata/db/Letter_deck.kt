/*
 * Deck row with an id, a name and a position, all non-null.
 */
package ua.obtario.kanji.core.userdata.db

data class Letter_deck(
  val id: Long,
  val name: String,
  val position: Long,
)
