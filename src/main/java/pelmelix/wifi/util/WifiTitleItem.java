/*
 * Section header row tagged 2, holding a key and the title text.
 */
package pelmelix.wifi.util;

/**
 * Wi-Fi 标题
 */
public class WifiTitleItem extends BaseWifiItem {

    public String title = "";

    public WifiTitleItem(String key, String title) {
        super.setTag(2);
        super.setKey(key);

        this.title = title;
    }
}
