/*
 * Two list section names: index 0 is the available group, index 1 the restricted group.
 */
package pelmelix.wifi.util;

public class WifiCategories {

    public static final String CATEGORY_NAMES[] = {
            "免费WiFi", "附近其他WiFi",
    };

}
