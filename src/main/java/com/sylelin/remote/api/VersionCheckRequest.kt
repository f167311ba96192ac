/*
 * Request body for AppApiClient.checkVersion, serialized by Gson with the package name and the
 * current version name and code.
 */
package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

data class VersionCheckRequest(
    @SerializedName("packageName") val packageName: String,
    @SerializedName("currentVersion") val currentVersion: String,
    @SerializedName("currentVersionCode") val currentVersionCode: Int
)
