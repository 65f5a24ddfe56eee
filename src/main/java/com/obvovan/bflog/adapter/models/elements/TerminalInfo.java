package com.obvovan.bflog.adapter.models.elements;

import com.obvovan.bflog.adapter.models.base.LoggerModelBase;

/**
 * Terminal details held as public String fields, so even the RAM size is text. Each field stays
 * null until assigned, and field names begin lowercase per the format rule.
 */
public class TerminalInfo extends LoggerModelBase {

    /* format rule */
    // キーの頭文字は小文字から

    /**
     * 機体モデル名
     * <p>例）HL-L2300D</p>
     */
    public String modelName;

    /**
     * 言語設定
     * <p>2文字の言語コード(ISO 639-1)</p>
     */
    public String language;

    /**
     * 国
     * <p>2文字の国コード(ISO 3166-1)</p>
     */
    public String country;

    /**
     * IPアドレス
     * <p>IPv4 - プライベートIPを含む有効なIPを全て格納</p>
     */
    public String ipAddress;

    /**
     * IPアドレス
     * <p>IPv6 - Link-Localを含む有効なIPを全て格納</p>
     */
    public String ipAddress_6;

    /**
     * OSシリアルID
     */
    public String clientId;

    /**
     * OS情報
     */
    public String os;

    /**
     * OSバージョン
     */
    public String osVersion;

    /**
     * CPU情報
     */
    public String cpuInfo;

    /**
     * RAM容量
     */
    public String memoryInfo;
}
