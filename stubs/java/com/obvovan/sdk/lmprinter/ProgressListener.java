// Stand-in (not the printer maker's SDK): progress of the bytes an HTTPS request has sent.
package com.obvovan.sdk.lmprinter;

public interface ProgressListener {
    void onProgress(int bytesWritten);
}
