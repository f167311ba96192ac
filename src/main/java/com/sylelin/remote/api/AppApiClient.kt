/*
 * Sends JSON POST requests to an API whose base address comes from the system property
 * app.api.base, and delivers the results to callbacks on the Android main thread. Each public
 * endpoint method passes a path, a request object and a response class to post. post builds the
 * URL and headers, serializes the body with Gson and enqueues the call on one shared OkHttpClient.
 * ResponseCallback runs on OkHttp's worker thread: it turns non-2xx replies into a message through
 * parseErrorMessage and otherwise deserializes the body into the target class. Both outcomes go
 * through postSuccess or postError to mainHandler, so callbacks may touch the UI.
 */
package com.sylelin.remote.api

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object AppApiClient {
    interface ApiCallback<T> {
        fun onSuccess(data: T)
        fun onError(message: String, statusCode: Int? = null)
    }

    private val gson = Gson()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single client is reused for every call, so connections are pooled; connecting may take up
     * to 10 s, and each read or write up to 15 s.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private fun <T> post(
        url: String,
        body: Any,
        clazz: Class<T>,
        callback: ApiCallback<T>,
        token: String? = null
    ) {
        val b = Request.Builder()
        // WebSocket schemes are mapped to their HTTP equivalents
        val baseUrl = "${System.getProperty("app.api.base", "https://www.baidu.com/")}$url".let { u ->
            when {
                u.startsWith("ws:", ignoreCase = true) -> "http:${u.substring(3)}"
                u.startsWith("wss:", ignoreCase = true) -> "https:${u.substring(4)}"
                else -> u
            }
        }
        // toHttpUrl throws at once on a malformed URL, on the caller's thread, and no callback is
        // invoked.
        b.url(baseUrl.toHttpUrl())
        b.header("Content-Type", "application/json")
        b.header("x-app-id", "YOUR_APP_ID")
        b.method("POST", gson.toJson(body)
            .toRequestBody(jsonMediaType))
        // Only checkActivationStatus passes a token; a null or blank token sends no Authorization
        // header.
        if (!token.isNullOrBlank()) {
            b.header("Authorization", "Bearer $token")
        }
        client.newCall(b.build())
        .enqueue(ResponseCallback(callback, clazz)
        )
    }

    private class ResponseCallback<T>(
        private val callback: ApiCallback<T>,
        private val clazz: Class<T>
    ) : okhttp3.Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            postError(callback, e.message ?: "网络请求失败")
        }

        override fun onResponse(call: okhttp3.Call, response: Response) {
            // The whole body is read into memory, and a missing body becomes "".
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                postError(callback, parseErrorMessage(raw, "请求失败"), response.code)
                return
            }
            try {
                // Any exception from parsing is reported with a fixed message and no status code.
                val data = gson.fromJson(raw, clazz)
                postSuccess(callback, data)
            } catch (e: Exception) {
                postError(callback, "解析响应失败")
            }
        }
    }

    private fun parseErrorMessage(raw: String, fallback: String): String {
        if (raw.isBlank()) return fallback.ifBlank { "请求失败" }

        return runCatching {
            // A body that is not a JSON object, or has no usable message, yields "" and so the
            // fallback. For example, {"message":{"code":["x"]}} gives "code: x".
            val obj = JsonParser.parseString(raw).asJsonObject
            parseMessageElement(obj.get("message"))
        }.getOrDefault("").ifBlank { fallback.ifBlank { "请求失败" } }
    }

    private fun parseMessageElement(element: JsonElement?): String {
        if (element == null || element.isJsonNull) return ""
        return when {
            element.isJsonPrimitive -> element.asString
            // Array items that cannot be read as strings are dropped, and the rest are joined by
            // newlines.
            element.isJsonArray -> element.asJsonArray.mapNotNull { runCatching { it.asString }.getOrNull() }.joinToString("\n")
            element.isJsonObject -> element.asJsonObject.entrySet().joinToString("\n") { (key, value) ->
                "$key: ${parseMessageElement(value)}"
            }
            else -> ""
        }
    }

    /**
     * Unlike postSuccess, this calls onSuccess synchronously on the current thread.
     */
    @JvmStatic
    fun <T> invokeSuccessCallback(callback: ApiCallback<T>, data: T) {
        callback.onSuccess(data)
    }

    private fun <T> postSuccess(callback: ApiCallback<T>, data: T) {
        mainHandler.post{callback.onSuccess(data)}
    }

    private fun <T> postError(callback: ApiCallback<T>, message: String, statusCode: Int? = null) {
        mainHandler.post{ callback.onError(message, statusCode)}
    }

    fun activate(request: ActivateRequest, callback: ApiCallback<ActivateResponse>) {
        post("app/activate/", request, ActivateResponse::class.java, callback)
    }

    fun checkActivationStatus(
        token: String,
        request: ActivationStatusRequest,
        callback: ApiCallback<ActivationStatusResponse>
    ) {
        post("app/activation-status/", request, ActivationStatusResponse::class.java, callback, token)
    }

    fun checkVersion(request: VersionCheckRequest, callback: ApiCallback<VersionCheckResponse>) {
        post("app/version-check/", request, VersionCheckResponse::class.java, callback)
    }
}
