package com.obvizo.v2.core.common.utils.network

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP GETs for the app (content pages, images, notification images). Blocking: call it off the main thread.
 */
class GBNetworkManager private constructor() {

    /** GETs the URL with the given headers; throws IOException when no answer comes */
    fun get(url: String?, headers: Map<String, String>?): Response {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            val code = connection.responseCode
            val body = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            return Response(code, body ?: ByteArray(0))
        } finally {
            connection.disconnect()
        }
    }

    /** The status code and body of an answer */
    class Response(val code: Int, val body: ByteArray) {
        val is2XX: Boolean get() = code in 200..299

        fun getDownloadStream(): InputStream = ByteArrayInputStream(body)
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15000
        private val sInstance = GBNetworkManager()

        @JvmStatic
        fun instance(): GBNetworkManager = sInstance
    }
}
