/*
 * Links one character to a deck by id; equality compares both fields.
 */
package ua.obtario.kanji.core.userdata.db

data class Letter_deck_entry(
  val character: String,
  val deck_id: Long,
)
