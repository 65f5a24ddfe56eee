// Stand-in (not the printer maker's SDK): the HTTPS call the SDK makes to a printer's own web server
// (implemented in the tree by HttpsService.kt).
package com.obvovan.sdk.lmprinter;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public interface IHttpsService {
    HttpResponse httpsRequest(String uri, Map<String, String> query, String requestMethod,
                              Map<String, String> requestProperties, byte[] body, SSLContext sslContext,
                              HostnameVerifier hostnameVerifier, ProgressListener progressListener,
                              int readTimeout, int connectTimeout);
}
