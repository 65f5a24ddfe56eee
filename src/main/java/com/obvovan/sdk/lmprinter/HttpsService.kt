/*
 * Sends one HTTPS request to the host fixed at construction and returns the outcome as an
 * HttpResponse instead of throwing. httpsRequest builds the URL from the path and the serialized
 * query, then configures the connection with the optional TLS context and hostname verifier, the
 * headers and any positive timeouts. It streams a body for non-GET methods with progress
 * reporting, then reads the status code and, for 200 only, reads the body through readResponse.
 * Exceptions become a result kind through errorResponse, and the finally block disconnects the
 * connection on every path.
 */
package com.obvovan.sdk.lmprinter

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException

internal class HttpsService(private val ipAddress: String) : IHttpsService {

    companion object {
        private const val BUFFER_SIZE = 8192
        private const val ERROR_RESPONSE_CODE = -1
    }

    override fun httpsRequest(
        uri: String,
        query: Map<String, String>,
        requestMethod: String,
        requestProperties: Map<String, String>,
        body: ByteArray?,
        sslContext: SSLContext?,
        hostnameVerifier: HostnameVerifier?,
        progressListener: ProgressListener?,
        readTimeout: Int,
        connectTimeout: Int
    ): HttpResponse {
        // serializeQuery formats each entry and the entries are joined with "&"; an empty map
        // gives an empty string, so no "?" is added below.
        val serializedQuery = query.entries.joinToString("&") { serializeQuery(it) }
        val urlText = run {
            val base = "https://$ipAddress/$uri"
            if (serializedQuery.isNotEmpty()) "$base?$serializedQuery" else base
        }

        val connection = (URL(urlText).openConnection() as HttpsURLConnection).apply {
            sslContext?.let { this.sslSocketFactory = it.socketFactory }
            hostnameVerifier?.let { this.hostnameVerifier = it }
            this.requestMethod = requestMethod
            requestProperties.forEach { (key, value) -> this.setRequestProperty(key, value) }
            // This is set after the caller's properties, so it replaces any Host value they
            // passed.
            this.setRequestProperty("Host", ipAddress)

            // A zero or negative value leaves the connection's default timeout in place.
            if (readTimeout > 0) {
                this.readTimeout = readTimeout
            }
            if (connectTimeout > 0) {
                this.connectTimeout = connectTimeout
            }
        }

        return try {
            // A body is written for every method except GET; a body passed with GET is ignored.
            if (requestMethod != "GET" && body != null) {
                connection.apply {
                    // Fixed-length streaming sends the body without buffering all of it and
                    // requires exactly body.size bytes to be written.
                    setFixedLengthStreamingMode(body.size)
                    setRequestProperty("Content-Length", body.size.toString())
                    doOutput = true
                    outputStream.use { output ->
                        writeWithProgress(output, body, BUFFER_SIZE, progressListener)
                    }
                }
            }
            // Reading responseCode sends the request if it has not been sent yet, and a network
            // failure here throws into the catches below.
            val httpStatusCode = connection.responseCode
            val responseBody = when (httpStatusCode) {
                // Any status other than 200, including other 2xx codes, gives a null body but
                // still a Success result that carries the status.
                HttpURLConnection.HTTP_OK -> readResponse(connection.inputStream)
                else -> null
            }
            HttpResponse(
                HttpResponse.Result.Success,
                httpStatusCode,
                responseBody,
                connection.headerFields
            )
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException, UnknownHostException and SSLException are all subclasses of
            // IOException, so they must be caught before the IOException catch or they would be
            // reported as NoResponse.
            errorResponse(HttpResponse.Result.Timeout, e)
        } catch (e: UnknownHostException) {
            errorResponse(HttpResponse.Result.UnknownHost, e)
        } catch (e: SSLException) {
            errorResponse(HttpResponse.Result.FailedSSL, e)
        } catch (e: IOException) {
            errorResponse(HttpResponse.Result.NoResponse, e)
        } catch (e: Exception) {
            e.printStackTrace()
            errorResponse(HttpResponse.Result.OtherError, e)
        } finally {
            // This runs after HttpResponse has been built, so the body and headers were already
            // read.
            connection.disconnect()
        }
    }

    /**
     * Copies the whole stream into memory in chunks of BUFFER_SIZE until read returns -1; use
     * closes the buffered stream and the stream under it.
     */
    private fun readResponse(inputStream: InputStream): ByteArray {
        return BufferedInputStream(inputStream).use { input ->
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer, 0, buffer.size)
                if (read == -1) break
                output.write(buffer, 0, read)
            }
            output.toByteArray()
        }
    }

    /**
     * The status is -1 so callers can tell a failed exchange from a real HTTP status; the body is
     * the exception message as UTF-8 bytes, or null if there is no message.
     */
    private fun errorResponse(result: HttpResponse.Result, e: Throwable): HttpResponse {
        return HttpResponse(
            result,
            ERROR_RESPONSE_CODE,
            e.message?.toByteArray(),
            emptyMap()
        )
    }
}
