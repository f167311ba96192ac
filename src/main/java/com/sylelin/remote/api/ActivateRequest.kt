package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

/**
 * The typed activation code and the device it is bound to.
 */
data class ActivateRequest(
    @SerializedName("code") val code: String,
    @SerializedName("deviceId") val deviceId: String?
)
