/*
 * Declares how a client supplies its identifier and a map of system values.
 */
package com.obvovan.bflog.adapter.interfaces;

import java.util.Map;

public interface IClientController {
    String getClientId();
    Map<String, String> getSystemValues();
}
