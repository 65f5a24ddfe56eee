package com.obvovan.ptouch.escloud;

public final class R
{
    private R()
    {
    }
}
