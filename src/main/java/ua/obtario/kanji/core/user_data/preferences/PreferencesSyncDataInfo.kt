package ua.obtario.kanji.core.user_data.preferences

import kotlinx.serialization.Serializable

/**
 * Nullable dataTimestamp means a missing timestamp still deserializes.
 */
@Serializable
data class PreferencesSyncDataInfo(
    val dataId: String,
    val dataVersion: Long,
    val dataTimestamp: Long?
)
