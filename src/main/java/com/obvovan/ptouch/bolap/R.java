package com.obvovan.ptouch.bolap;

public final class R {

    private R() {

    }

}
