package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

/**
 * force only matters together with hasUpdate. notice is an optional announcement.
 */
data class VersionCheckResponse(
    @SerializedName("hasUpdate") val hasUpdate: Boolean = false,
    @SerializedName("force") val force: Boolean = false,
    @SerializedName("latestVersion") val latestVersion: String? = null,
    @SerializedName("downloadUrl") val downloadUrl: String? = null,
    @SerializedName("updateMessage") val updateMessage: String? = null,
    @SerializedName("notice") val notice: AppNotice? = null
)
