package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key reads as null.
 */
data class ActivateResponse(
    @SerializedName("token") val token: String? = null,
    @SerializedName("expireAt") val expireAt: String? = null,
    @SerializedName("tokenExpireAt") val tokenExpireAt: String? = null,
    @SerializedName("config") val config: RuntimeConfig? = null,
    @SerializedName("message") val message: String? = null
)
