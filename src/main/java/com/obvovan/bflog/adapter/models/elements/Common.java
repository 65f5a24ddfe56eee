/*
 * Shared log header: app id, nested terminal info, timestamp, version, track id and log type,
 * flattened under the path its parent passes.
 */
package com.obvovan.bflog.adapter.models.elements;

import com.obvovan.bflog.adapter.models.base.LoggerModelBase;

import java.util.Date;

public class Common extends LoggerModelBase {
    public String appId;
    public TerminalInfo terminal = new TerminalInfo();
    public Date loggedAt;
    public String logVersion;
    public String trackId;
    public String logType;
}
