/*
 * Gson model for an in-app notice. Every parameter has a default, so Kotlin also emits a
 * no-argument constructor for missing keys.
 */
package com.sylelin.remote.api

import com.google.gson.annotations.SerializedName

data class AppNotice(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("actionText") val actionText: String = "",
    @SerializedName("actionUrl") val actionUrl: String = "",
    @SerializedName("priority") val priority: Int = 0
)
