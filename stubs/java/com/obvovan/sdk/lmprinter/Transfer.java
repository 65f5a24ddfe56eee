// Stand-in (not the printer maker's SDK): results of sending files or raw data to the printer.
package com.obvovan.sdk.lmprinter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transfer {
    public enum SummaryErrorCode { AllSuccess, PartialSuccess, Failed }

    public enum ErrorCode { NoError, FileNotFound, TransferFailed }

    public interface ProgressCallback<T> {
        void onProgress(T item, int progress);
    }

    public static class Result<T> {
        private final Map<T, ErrorCode> details = new LinkedHashMap<>();

        void put(T item, ErrorCode code) {
            details.put(item, code);
        }

        public Map<T, ErrorCode> getAllErrorDetails() {
            return details;
        }

        public SummaryErrorCode getErrorCode() {
            int failed = 0;
            for (ErrorCode code : details.values()) {
                if (code != ErrorCode.NoError) {
                    failed++;
                }
            }
            if (failed == 0 && !details.isEmpty()) {
                return SummaryErrorCode.AllSuccess;
            }
            return failed < details.size() ? SummaryErrorCode.PartialSuccess : SummaryErrorCode.Failed;
        }
    }
}
