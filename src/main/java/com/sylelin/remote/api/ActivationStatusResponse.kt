package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

/**
 * A missing valid or expired key reads as false.
 */
data class ActivationStatusResponse(
    @SerializedName("valid") val valid: Boolean = false,
    @SerializedName("expired") val expired: Boolean = false,
    @SerializedName("expireAt") val expireAt: String? = null,
    @SerializedName("config") val config: RuntimeConfig? = null,
    @SerializedName("reason") val reason: String? = null
)
