/*
 * Root log model holding a common header and free-form misc entries; toMap flattens it with an
 * empty prefix, so keys start with "common." or "misc.".
 */
package com.obvovan.bflog.adapter.models;

import com.obvovan.bflog.adapter.models.base.LoggerModelBase;
import com.obvovan.bflog.adapter.models.elements.Common;

import java.util.HashMap;
import java.util.Map;

public class BfAdapterLogModel extends LoggerModelBase {
    public Common common = new Common();
    public Map<String, String> misc = new HashMap<String, String>();

    public Map<String, String> toMap() {
        return toMap("");
    }
}
