// Stand-in (not the printer maker's SDK): holds the printer's raw print port while an HTTP exchange runs.
package com.obvovan.sdk.lmprinter;

public interface IRawPortNetworkLock {
    boolean suspendRawPort();

    boolean releaseRawPort();

    void dataSentProgress(int bytesWritten);
}
