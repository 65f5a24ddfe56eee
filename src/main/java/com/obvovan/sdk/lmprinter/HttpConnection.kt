/*
 * Sends printer HTTP(S) requests through an injected IHttpsService and turns each outcome into an
 * IHttpObserver.HttpResponse. httpRequest builds the headers, the verb used on the wire and the
 * body from the caller's enums, then hands off to recursiveHttpRequest. That method retries on
 * 500, and on 401 it goes through addCredentialRetryRequest to add a Digest Authorization header
 * built from the admin password and the server's WWW-Authenticate challenge. One mutable header
 * map and a shrinking time budget are passed down through every retry, and tryIndex caps the chain
 * at four attempts. Progress and raw-port suspend and release calls go to a weakly held delegate,
 * which setDelegate must set first.
 */
package com.obvovan.sdk.lmprinter

import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.TreeMap
import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * The optional credential is read only when a 401 arrives for an EWS_Password request; without it
 * that path ends in MissingCredential.
 */
internal class HttpConnection(private val httpService: IHttpsService, private val credential: ChannelCredential? = null) :
    IHttpObserver, ProgressListener {

    companion object {
        /**
         * Status code reported when an exception escapes the request chain, so callers can tell
         * that no HTTP status was received.
         */
        private const val INVALID_RESPONSE_CODE = -1
        /**
         * Passed as the last argument to httpsRequest on every attempt, separately from the
         * shrinking total budget.
         */
        private const val ConnectionTimeoutMIllSec = 5000
        private const val CONTENT_TYPE_KEY = "Content-Type"
    }

    /**
     * Weak, so this connection does not keep the delegate alive; because it is lateinit, any
     * method here reading it before setDelegate throws UninitializedPropertyAccessException.
     */
    private lateinit var rawPortDelegate: WeakReference<IRawPortNetworkLock>

    fun setDelegate(delegate: IRawPortNetworkLock) {
        rawPortDelegate = WeakReference(delegate)
    }

    /**
     * Returns false once the delegate has been garbage collected, otherwise the delegate's own
     * answer; releaseRawPort below follows the same rule.
     */
    override fun suspendRawPort(): Boolean {
        rawPortDelegate.get()?.let {
            return it.suspendRawPort()
        }

        return false
    }

    override fun releaseRawPort(): Boolean {
        rawPortDelegate.get()?.let {
            return it.releaseRawPort()
        }

        return false
    }

    /**
     * Only a PrinterAdminPassword credential is advertised; a null credential or any other type
     * reports None.
     */
    override fun attachedCredentialType(): IHttpObserver.CredentialType {
        if (credential?.type == ChannelCredential.Type.PrinterAdminPassword) {
            return IHttpObserver.CredentialType.EWS_Password
        }

        return IHttpObserver.CredentialType.None
    }

    /**
     * This object is passed to httpsRequest as the progress listener, so byte counts from the
     * service land here; they are dropped if the delegate is gone.
     */
    override fun onProgress(bytesWritten: Int) {
        rawPortDelegate.get()?.dataSentProgress(bytesWritten)
    }

    override fun httpRequest(
        uri: String,
        method: IHttpObserver.HTTP_Method,
        query: Map<String, String>,
        data: ByteArray,
        dataType: IHttpObserver.HTTP_Data_ContentType,
        credentialType: IHttpObserver.CredentialType,
        entireTimeoutMillSec: Int
    ): IHttpObserver.HttpResponse {
        // Resets the delegate's progress to zero before any attempt, so a previous request's count
        // does not carry over.
        rawPortDelegate.get()?.dataSentProgress(0)

        // This map is shared by all attempts of this request; later steps add or remove
        // Authorization in place.
        val requestProperties = mutableMapOf(
            "Accept" to "*/*",
            "User-Agent" to "SDK",
            "Connection" to "Close"
        )

        // The override variants still go over the wire as POST, and the intended verb travels in
        // X-HTTP-Method-Override; for example, PUT_OVER_POST sends POST with override PUT.
        val methodRaw = when (method) {
            IHttpObserver.HTTP_Method.GET -> "GET"
            IHttpObserver.HTTP_Method.POST -> "POST"
            IHttpObserver.HTTP_Method.GET_OVER_POST -> "POST"
            IHttpObserver.HTTP_Method.PUT_OVER_POST -> "POST"
        }

        val methodOverride = when (method) {
            IHttpObserver.HTTP_Method.GET -> null
            IHttpObserver.HTTP_Method.POST -> null
            IHttpObserver.HTTP_Method.GET_OVER_POST -> "GET"
            IHttpObserver.HTTP_Method.PUT_OVER_POST -> "PUT"
        }

        methodOverride?.let {
            requestProperties["X-HTTP-Method-Override"] = it
        }

        // A body is kept only when the caller's method is not GET and a content type is given;
        // GET_OVER_POST with JSON data still carries its body because the wire verb is POST.
        var dataRaw: ByteArray? = data
        if (method == IHttpObserver.HTTP_Method.GET || dataType == IHttpObserver.HTTP_Data_ContentType.None) {
            dataRaw = null
        }

        // Content-Type is decided from the caller's data being non-empty; None maps to null so no
        // header is added, and BINARY and Other share the octet-stream type.
        if (data.isNotEmpty()) {
            val dataTypeRaw = when(dataType) {
                IHttpObserver.HTTP_Data_ContentType.None -> null
                IHttpObserver.HTTP_Data_ContentType.X_WWW_FORM_URL_ENCODED -> "application/x-www-form-urlencoded"
                IHttpObserver.HTTP_Data_ContentType.XML_UTF_8 -> "application/xml; charset=utf-8"
                IHttpObserver.HTTP_Data_ContentType.JSON_UTF_8 -> "application/json; charset=utf-8"
                IHttpObserver.HTTP_Data_ContentType.BINARY -> "application/octet-stream"
                IHttpObserver.HTTP_Data_ContentType.Other -> "application/octet-stream"
            }
            dataTypeRaw?.let { requestProperties[CONTENT_TYPE_KEY] = it }
        }

        if (method == IHttpObserver.HTTP_Method.PUT_OVER_POST) {
            requestProperties["Expect"] = "3-continue"
        }

        // Built once per httpRequest call and reused by every retry of this request.
        val sslContext = createSSLContext()
        val hostnameVerifier = createPhoenixHostnameVerifier()
        // Zero or negative means no limit (Int.MAX_VALUE); otherwise it is the time allowed for
        // all attempts together, not per attempt.
        val timeMillSec = if (entireTimeoutMillSec <= 0) {
            Int.MAX_VALUE
        } else {
            entireTimeoutMillSec
        }

        return try {
            // Starts at tryIndex 0 with retryMaxCount 3; retries happen only while tryIndex is
            // below 3, so at most four requests are sent.
            this.recursiveHttpRequest(
                3,
                0,
                uri,
                query,
                methodRaw,
                requestProperties,
                dataRaw,
                sslContext,
                hostnameVerifier,
                credentialType,
                timeMillSec
            )
        } catch (ex: Exception) {
            // Any exception from the chain, such as an interrupted retry sleep or a failure while
            // building the Digest header, becomes ConnectionFailed with the exception message and
            // status -1.
            IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                ex.message ?: "",
                INVALID_RESPONSE_CODE,
                ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.BINARY
            )
        }
    }

    /**
     * Sends one attempt and, on 401 or 500 while tryIndex is below retryMaxCount, recurses
     * directly or through addCredentialRetryRequest with the next index and the leftover budget;
     * otherwise it maps the service result to an IHttpObserver.HttpResponse.
     */
    private fun recursiveHttpRequest(
        retryMaxCount: Int,
        tryIndex: Int,
        uri: String,
        query: Map<String, String>,
        methodRaw: String,
        requestProperties: MutableMap<String, String>,
        dataRaw: ByteArray?,
        sslContext: SSLContext,
        hostnameVerifier: HostnameVerifier,
        credentialType: IHttpObserver.CredentialType,
        restTimeMillSec: Int
    ): IHttpObserver.HttpResponse {
        val newTryIndex = tryIndex + 1
        val startTime = System.currentTimeMillis()
        var dataRawRequest = dataRaw
        // With EWS_Password the first attempt (newTryIndex 1) is sent without a body, so the body
        // goes out only on later attempts, such as the one carrying the Digest header.
        if (credentialType == IHttpObserver.CredentialType.EWS_Password && newTryIndex <= 1) {
            dataRawRequest = null
        }

        val httpResponse = httpService.httpsRequest(
            uri,
            query,
            methodRaw,
            requestProperties,
            dataRawRequest,
            sslContext,
            hostnameVerifier,
            this,
            restTimeMillSec,
            ConnectionTimeoutMIllSec
        )

        // Header names are looked up case-insensitively through this copy, so "content-type" or
        // "www-authenticate" from the printer still match.
        val insensitiveOrderResponseHeader = insensitiveOrderMap(httpResponse.responseHeaders)
        val contentType = httpResponseContentType(insensitiveOrderResponseHeader)

        // These checks run before the result mapping, so a 401 or 500 is retried whatever result
        // the service reported; once tryIndex reaches 3 they are skipped and the response is
        // mapped as it is.
        if (tryIndex < retryMaxCount) {
            if (httpResponse.responseCode == HttpStatusCode.Unauthorized.code) {
                // The next budget is the current one minus this attempt's time, never below 1:
                // with 10000 ms left and a 2300 ms attempt, the next call gets 7700 ms.
                return addCredentialRetryRequest( // Auth コマンド送信
                    credentialType,
                    httpResponse,
                    insensitiveOrderResponseHeader,
                    requestProperties,
                    newTryIndex,
                    methodRaw,
                    uri,
                    retryMaxCount,
                    query,
                    dataRaw,
                    sslContext,
                    hostnameVerifier,
                    Math.max(1, restTimeMillSec - (System.currentTimeMillis() - startTime).toInt())
                )
            } else if (httpResponse.responseCode == HttpStatusCode.InternalServerError.code) {
                // The pause comes before the elapsed time is measured, so its second is also
                // charged to the remaining budget.
                Thread.sleep(1000)
                // The retry starts without authorization; if it draws another 401, a new header is
                // built from that fresh challenge.
                requestProperties.remove("Authorization")
                return recursiveHttpRequest( // リトライ
                    retryMaxCount,
                    newTryIndex,
                    uri,
                    query,
                    methodRaw,
                    requestProperties,
                    dataRaw,
                    sslContext,
                    hostnameVerifier,
                    credentialType,
                    Math.max(1, restTimeMillSec - (System.currentTimeMillis() - startTime).toInt())
                )

            }
        }

        // Every non-success result becomes an error whose message is a result tag followed by the
        // body decoded as text; only Success keeps the parsed content type.
        when (httpResponse.result) {
            HttpResponse.Result.Success -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.ResponseReceived,
                    "",
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    contentType
                )
            }
            HttpResponse.Result.Timeout -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                    "(Timeout)" + String(httpResponse.responseBody ?: ByteArray(0)),
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
            HttpResponse.Result.NoResponse -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                    "(NoResponse)" + String(httpResponse.responseBody ?: ByteArray(0)),
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
            HttpResponse.Result.UnknownHost -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                    "(UnknownHost)" + String(httpResponse.responseBody ?: ByteArray(0)),
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
            // A TLS failure is reported as InvalidCredential, not ConnectionFailed.
            HttpResponse.Result.FailedSSL -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.InvalidCredential,
                    "(FailedSSL)" + String(httpResponse.responseBody ?: ByteArray(0)),
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
            // OtherError uses the body text alone as its message, with no result tag.
            HttpResponse.Result.OtherError -> {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
                    String(httpResponse.responseBody ?: ByteArray(0)),
                    httpResponse.responseCode,
                    httpResponse.responseBody ?: ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
        }
    }

    /**
     * Handles a 401 by checking the stored credential, writing the Digest header into the shared
     * requestProperties and running the next attempt with it. newTryIndex serves both as that
     * attempt's tryIndex and as the nonce count, so the first authenticated attempt sends
     * nc=00000001.
     */
    private fun addCredentialRetryRequest(
        credentialType: IHttpObserver.CredentialType,
        httpResponse: HttpResponse,
        insensitiveOrderResponseHeader: TreeMap<String, List<String>>,
        requestProperties: MutableMap<String, String>,
        newTryIndex: Int,
        methodRaw: String,
        uri: String,
        retryMaxCount: Int,
        query: Map<String, String>,
        dataRaw: ByteArray?,
        sslContext: SSLContext,
        hostnameVerifier: HostnameVerifier,
        restTimeMillSec: Int
    ): IHttpObserver.HttpResponse {
        val startTime = System.currentTimeMillis()
        return if (credentialType == IHttpObserver.CredentialType.EWS_Password) {
            var adminPassword: String? = null
            // With no credential the chain ends here with MissingCredential, and no further
            // request is sent.
            credential?.let {
                adminPassword = it.password
            } ?: return IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.MissingCredential,
                "ChannelCredential of admin password is required.",
                httpResponse.responseCode,
                ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )

            // A credential of another type is rejected before any header is built.
            if (credential.type != ChannelCredential.Type.PrinterAdminPassword) {
                return IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.MismatchedCredentialFormat,
                    "The ChannelCredential does not match the required format.",
                    httpResponse.responseCode,
                    ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }

            // Only the first challenge value is used; an empty list would throw
            // NoSuchElementException here, which httpRequest turns into ConnectionFailed.
            val wwauth = insensitiveOrderResponseHeader["WWW-Authenticate"]?.first()

            if (wwauth != null && adminPassword != null) {
                requestProperties["Authorization"] =
                    createPhoenixAuthHeaderValue(
                        serverAuth = wwauth,
                        nonceCount = newTryIndex,
                        password = adminPassword!!,
                        method = methodRaw,
                        uri = uri
                    )
                val authResponse = recursiveHttpRequest(
                    retryMaxCount,
                    newTryIndex,
                    uri,
                    query,
                    methodRaw,
                    requestProperties,
                    dataRaw,
                    sslContext,
                    hostnameVerifier,
                    credentialType,
                    Math.max(1, restTimeMillSec - (System.currentTimeMillis() - startTime).toInt())
                )
                // A 401 after the authenticated attempt becomes InvalidCredential with the first
                // response's status code and an empty body; any other outcome, including one
                // reached through further 500 retries, is passed through.
                if (authResponse.statusCode == HttpStatusCode.Unauthorized.code) {
                    IHttpObserver.HttpResponse(
                        IHttpObserver.HttpResponse.MetaErrorCode.InvalidCredential,
                        "Authentication failed. The authentication credentials may be incorrect.",
                        httpResponse.responseCode,
                        ByteArray(0),
                        IHttpObserver.HTTP_Data_ContentType.None
                    )
                } else {
                    authResponse
                }
            } else {
                // A 401 without a WWW-Authenticate header cannot be answered, so the chain ends
                // with SequenceLogicError.
                IHttpObserver.HttpResponse(
                    IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
                    "The printer's authentication method is different from what was expected.",
                    httpResponse.responseCode,
                    ByteArray(0),
                    IHttpObserver.HTTP_Data_ContentType.None
                )
            }
        } else {
            // A 401 on a request not marked EWS_Password ends the chain without a retry.
            IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
                "Unexpected authentication credentials were requested by the printer.",
                httpResponse.responseCode,
                ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
        }
    }

    /**
     * Matches the first Content-Type value exactly after lowercasing, so only the listed strings
     * map to named types; "application/json" without a charset becomes Other, and a missing header
     * becomes None.
     */
    private fun httpResponseContentType(insensitiveOrderResponseHeader: TreeMap<String, List<String>>): IHttpObserver.HTTP_Data_ContentType {
        return when (insensitiveOrderResponseHeader["Content-Type"]?.first()?.lowercase()) {
            "application/x-www-form-urlencoded" -> IHttpObserver.HTTP_Data_ContentType.X_WWW_FORM_URL_ENCODED
            "application/xml; charset=utf-8" -> IHttpObserver.HTTP_Data_ContentType.XML_UTF_8
            "application/json; charset=utf-8" -> IHttpObserver.HTTP_Data_ContentType.JSON_UTF_8
            "application/octet-stream" -> IHttpObserver.HTTP_Data_ContentType.BINARY
            null -> IHttpObserver.HTTP_Data_ContentType.None
            else -> IHttpObserver.HTTP_Data_ContentType.Other
        }
    }

    /**
     * Copies the headers into a TreeMap ordered without regard to case, so lookups ignore case;
     * the comparator sorts a null key first instead of failing. For names that differ only by
     * case, putAll keeps the later value.
     */
    private fun insensitiveOrderMap(map: Map<String, List<String>>): TreeMap<String, List<String>> {
        val comparator = Comparator<String?> { lhs, rhs ->
            if (lhs == null && rhs == null) {
                0
            } else if (lhs == null) {
                -1
            } else if (rhs == null) {
                1
            } else {
                String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs)
            }
        }
        return TreeMap<String, List<String>>(comparator).also {
            it.putAll(map)
        }
    }

    private fun createSSLContext(): SSLContext {
        val context = SSLContext.getInstance("TLS")
        val trustManagerArray: Array<TrustManager> = arrayOf(PhoenixTrustManager())

        val secureRandom = SecureRandom()
        context.init(null, trustManagerArray, secureRandom)

        return context
    }

    private inner class PhoenixTrustManager : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * Builds a Digest value for the fixed user "admin": HA1 = MD5(admin:realm:password), HA2 =
     * MD5(method:uri), response = MD5(HA1:nonce:nc:cnonce:qop:HA2). A parameter absent from the
     * parsed challenge appears as the text "null" through the string templates and %s.
     */
    fun createPhoenixAuthHeaderValue(
        serverAuth: String,
        nonceCount: Int,
        password: String,
        method: String,
        uri: String
    ): String {
        val username = "admin"
        // Eight-digit zero-padded decimal, e.g. nonceCount 2 gives "00000002".
        val nc = String.format("%08d", nonceCount)
        // The 32 hex digits of a random UUID with its dashes removed, new for every header.
        val cnonce = UUID.randomUUID().toString().replace("-", "")

        val params = parseWwwAuthenticate(serverAuth)
        val realm = params["realm"]
        val nonce = params["nonce"]
        val qop = params["qop"]

        val ha1 = md5("$username:$realm:$password")
        val ha2 = md5("$method:$uri")

        val response = md5("$ha1:$nonce:$nc:$cnonce:$qop:$ha2")

        val algorithm = params["algorithm"]
        val opaque = params["opaque"]

        return String.format(
            "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", algorithm=%s, cnonce=\"%s\", nc=%s, qop=%s, response=\"%s\", opaque=\"%s\"",
            username,
            realm,
            nonce,
            uri,
            algorithm,
            cnonce,
            nc,
            qop,
            response,
            opaque
        )
    }

    /**
     * Each digest byte becomes two lowercase hex digits, negative bytes included (-1 gives "ff"),
     * so the result is always 32 characters; Kotlin's toByteArray encodes the input as UTF-8.
     */
    private fun md5(input: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(input.toByteArray())
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    /**
     * Only key="value" pairs are captured, so an unquoted parameter such as algorithm=MD5 is
     * absent from the map; values must be non-empty, and a repeated key keeps its last value. For
     * example, Digest realm="r", nonce="n" yields {realm=r, nonce=n}.
     */
    fun parseWwwAuthenticate(header: String): Map<String, String> {
        val regex = Regex("""(\w+)="([^"]+)"""")
        return regex.findAll(header.removePrefix("Digest "))
            .associate { it.destructured.let { (k, v) -> k to v } }
    }

    private fun createPhoenixHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ ->
        true
    }

    /**
     * Only these two status codes steer the retry logic in recursiveHttpRequest.
     */
    enum class HttpStatusCode(val code: Int) {
        Unauthorized(401),
        InternalServerError(500)
    }
}
