package com.obvovan.ptouch.sdk

import com.obvovan.sdk.lmprinter.Log

/**
 * The private constructor means this class only groups the nested types.
 */
class RemoveTemplate private constructor() {
    companion object {
        /**
         * Detail codes start at 21100 and summary codes at 21000, so the two ranges never overlap.
         * The offsets used are 0 to 9 and 99.
         */
        const val ErrorCodeBaseID = 21100
        const val SummaryErrorCodeBaseID = 21000
    }

    /**
     * Error code of template removal process of a printer.
     */
    enum class ErrorCode(val id: Int) {

        /** No error */
        NoError(ErrorCodeBaseID + 0),

        /** Unsupported operation */
        Unsupported(ErrorCodeBaseID + 1),

        /** Key not found */
        KeyNotFound(ErrorCodeBaseID + 2),

        /** Connection failed */
        ConnectionFailed(ErrorCodeBaseID + 3),

        /** Printer does not respond */
        UnresponsiveState(ErrorCodeBaseID + 4),

        /** Template removal was aborted */
        Aborted(ErrorCodeBaseID + 5),

        /** Credential is missing */
        MissingCredential(ErrorCodeBaseID + 6),

        /** Credential is invalid */
        InvalidCredential(ErrorCodeBaseID + 7),

        /** Credential is expired */
        ExpiredCredential(ErrorCodeBaseID + 8),

        /** Mismatch of credential format */
        MismatchedCredentialFormat(ErrorCodeBaseID + 9),

        /** Unknown error */
        UnknownError(ErrorCodeBaseID + 99)
    }

    /**
     * Summary Error code of the whole template removal process.
     */
    enum class SummaryErrorCode(val id: Int) {

        /** All template removal processes are successfully done. */
        AllSuccess(SummaryErrorCodeBaseID + 0),

        /** Some processes were successful, some failed. */
        PartialSuccess(SummaryErrorCodeBaseID + 1),

        /** All processes failed */
        AllFailed(SummaryErrorCodeBaseID + 2),

        /** Initialize failed */
        InitializationFailed(SummaryErrorCodeBaseID + 3),

        /** Invalid argument */
        InvalidArgument(SummaryErrorCodeBaseID + 4),

        /** Unknown error */
        UnknownError(SummaryErrorCodeBaseID + 99),

        /**
         * This semicolon ends the constant list so that the companion object can follow.
         */
        ;
        companion object {
            @JvmStatic
            fun <T> makeSummaryCode(
                array: Collection<T>,
                isSuccessBlock: (T) -> Boolean
            ): SummaryErrorCode {
                return makeSummaryCode(array, isSuccessBlock, null)
            }

            @JvmStatic
            fun <T> makeSummaryCode(
                array: Collection<T>,
                isSuccessBlock: (T) -> Boolean,
                isFailedBlock: ((T) -> Boolean)?
            ): SummaryErrorCode {
                var hasSuccess = false
                var hasFailure = false
                // Without a failure predicate, failure is the negation of success, so
                // isSuccessBlock runs twice per element. With a predicate, one element may count
                // as both or as neither.
                for (t in array) {
                    if (isSuccessBlock(t)) {
                        hasSuccess = true
                    }

                    val isFailure = isFailedBlock?.invoke(t) ?: !isSuccessBlock(t)
                    if (isFailure) {
                        hasFailure = true
                    }
                }

                // For example, one success and one failure give PartialSuccess, and two successes
                // give AllSuccess.
                if (hasSuccess) {
                    if (hasFailure) {
                        return PartialSuccess
                    }
                    return AllSuccess
                }

                if (hasFailure) {
                    return AllFailed
                }

                // An empty collection, or elements matching neither predicate, also yield
                // AllFailed.
                return AllFailed
            }
        }
    }

    /**
     * Results of the template removal process.
     *
     * @param errorCodeDetails Detailed error code.
     * @param errorCode Summary error code.
     * @param allLogs Logs of removal process.
     */
    data class Result(
        val errorCodeDetails: Map<Int, ErrorCode> = mutableMapOf(),
        val errorCode: SummaryErrorCode = SummaryErrorCode.AllSuccess,
        val allLogs: List<Log> = emptyList()
    )
}
