/*
 * Gson model for runtime settings; both fields default to null when absent.
 */
package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

data class RuntimeConfig(
    @SerializedName("qqCode") val qqCode: String? = null,
    @SerializedName("detectorFactor") val detectorFactor: Double? = null
)
