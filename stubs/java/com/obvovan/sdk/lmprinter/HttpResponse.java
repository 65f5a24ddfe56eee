// Stand-in (not the printer maker's SDK): the answer of IHttpsService.httpsRequest.
package com.obvovan.sdk.lmprinter;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public enum Result { Success, Timeout, UnknownHost, FailedSSL, NoResponse, OtherError }

    private final Result result;
    private final int responseCode;
    private final byte[] responseBody;
    private final Map<String, List<String>> responseHeaders;

    public HttpResponse(Result result, int responseCode, byte[] responseBody, Map<String, List<String>> responseHeaders) {
        this.result = result;
        this.responseCode = responseCode;
        this.responseBody = responseBody;
        this.responseHeaders = responseHeaders;
    }

    public Result getResult() {
        return result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }
}
