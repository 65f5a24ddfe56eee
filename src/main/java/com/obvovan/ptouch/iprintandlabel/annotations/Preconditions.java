package com.obvovan.ptouch.iprintandlabel.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Checks of arguments and states.
 */
public class Preconditions {

    private Preconditions() {
    }

    /**
     * Ensures that a reference is not null.
     *
     * @param reference the reference to check
     * @return the reference itself
     * @throws NullPointerException if the reference is null
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Ensures that a reference is not null.
     *
     * @param reference    the reference to check
     * @param errorMessage the message of the exception, turned into a string
     * @return the reference itself
     * @throws NullPointerException if the reference is null
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
