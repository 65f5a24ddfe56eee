// Stand-in (not the printer maker's SDK): the HTTP requests the SDK's core asks of the app side
// (implemented in the tree by HttpConnection.kt).
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public interface IHttpObserver {
    enum CredentialType { None, EWS_Password }

    enum HTTP_Method { GET, POST, GET_OVER_POST, PUT_OVER_POST }

    enum HTTP_Data_ContentType { None, X_WWW_FORM_URL_ENCODED, XML_UTF_8, JSON_UTF_8, BINARY, Other }

    class HttpResponse {
        public enum MetaErrorCode {
            ResponseReceived, ConnectionFailed, MissingCredential, InvalidCredential, MismatchedCredentialFormat,
            SequenceLogicError
        }

        private final MetaErrorCode metaErrorCode;
        private final String message;
        private final int statusCode;
        private final byte[] body;
        private final HTTP_Data_ContentType contentType;

        public HttpResponse(MetaErrorCode metaErrorCode, String message, int statusCode, byte[] body,
                            HTTP_Data_ContentType contentType) {
            this.metaErrorCode = metaErrorCode;
            this.message = message;
            this.statusCode = statusCode;
            this.body = body;
            this.contentType = contentType;
        }

        public MetaErrorCode getMetaErrorCode() {
            return metaErrorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public byte[] getBody() {
            return body;
        }

        public HTTP_Data_ContentType getContentType() {
            return contentType;
        }
    }

    boolean suspendRawPort();

    boolean releaseRawPort();

    CredentialType attachedCredentialType();

    HttpResponse httpRequest(String uri, HTTP_Method method, Map<String, String> query, byte[] data,
                             HTTP_Data_ContentType dataType, CredentialType credentialType, int entireTimeoutMillSec);
}
