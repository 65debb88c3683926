/*
 * One scan row tagged 1 and keyed by its category name, carrying display fields that
 * WifiListManager.buildItem fills in and a link back to its WifiEntry.
 */
package pelmelix.wifi.util;

import pelmelix.bg.module.wificonnect.WifiEntry;

/***
 *
 * 扫描结果列表中一个条目
 *
 */
public class WifiResultItem extends BaseWifiItem {
    public String SSID = "";
    public String BSSID = "";
    public int quality = 0;
    public String description = "";
    public int level = 0;
    public int rating = 3;
    private WifiEntry source = null;

    public WifiResultItem(String key) {
        super.setTag(1);
        super.setKey(key);
    }

    public WifiEntry getSource() {
        return source;
    }

    public void setSource(WifiEntry source) {
        this.source = source;
    }
}
