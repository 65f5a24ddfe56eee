package com.obvovan.pns.connectionmanager;

import java.util.EventListener;

/**
 * WiFi Direct接続処理通知.
 */
public interface WidiConnectionNotification extends EventListener {

    /**
     * 接続状態変更.
     *
     * @param status 接続状態
     */
    void notifyChangedStatus(WidiPrinter.ConnectProcess status);

    /**
     * 接続エラー.
     *
     * @param action アクション
     * @param ssid SSID
     * @param code エラーコード
     */
    void notifyError(String action, String ssid, CMErrorCode code);

    /**
     * 切断完了.
     *
     * @param action アクション
     * @param ssid SSID
     */
    void notifyDisconnected(String action, String ssid);

    /**
     * 接続完了.
     *
     * @param action アクション
     * @param item 接続したプリンター情報
     */
    void notifyConnected(String action, WidiItem item);
}
