package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

/**
 * The device whose activation is checked; the token travels in the Authorization header.
 */
data class ActivationStatusRequest(
    @SerializedName("deviceId") val deviceId: String?
)
