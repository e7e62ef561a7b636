package ua.obtario.kanji.core.user_data.preferences

import kotlinx.serialization.Serializable

/**
 * A null default for dataTimestamp means a missing timestamp still deserializes.
 */
@Serializable
data class PreferencesSyncDataInfo(
    val dataId: String,
    val dataVersion: Long,
    val dataTimestamp: Long? = null
)
