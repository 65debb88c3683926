/*
 * Holds the latest Wi-Fi scan in static lists, splits it into available and restricted groups and
 * turns each group into display rows. updateWifiList is the entry point: it runs the three
 * sorters, replaces allWifis and calls rebuildCategories, which uses classify and badSsids.
 * getItems then builds WifiResultItem rows for group 0 or 1, and markBadWifi can later move a
 * single entry from available to restricted. Every caller shares these same static lists.
 */
package pelmelix.wifi.util;

import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelmelix.bg.module.wificonnect.WifiEntry;

public class WifiListManager {

    /**
     * Neither clearAll nor updateWifiList empties this list, so an SSID once marked stays
     * restricted in every later rebuild.
     */
    private static List<String> badSsids = new ArrayList<String>();    // 已屏蔽SSID

    private static List<WifiEntry> allWifis = new ArrayList<WifiEntry>(); // 所有Wi-Fi列表
    private static List<WifiEntry> availableWifis = new ArrayList<WifiEntry>(); // 可用Wi-Fi列表
    private static List<WifiEntry> restrictedWifis = new ArrayList<WifiEntry>();    // 受限的Wi-Fi列表

    public static void markBadWifi(String ssid) {
        if (badSsids.contains(ssid)) {
            return;
        }

        // An SSID that is not in availableWifis is ignored and not recorded in badSsids.
        Iterator localIterator = availableWifis.iterator();

        do {
            if (!localIterator.hasNext()) {
                return;
            }

            WifiEntry wifi = (WifiEntry) localIterator.next();
            if (wifi.ssid.equals(ssid)) {
                WifiLogger.log("add wifi to bad wifi " + wifi.ssid);
                badSsids.add(ssid);
                restrictedWifis.add(wifi);
                // Removing from the list during iteration works here only because the method
                // returns right after, before the iterator is used again.
                availableWifis.remove(wifi);
                return;
            }
        } while (true);
    }

    public static WifiEntry findWifiBySsid(String ssid) {
        Iterator localIterator = allWifis.iterator();
        do {
            if (!localIterator.hasNext()) {
                return null;
            }

            WifiEntry wifi = (WifiEntry) localIterator.next();
            if (wifi.ssid.equals(ssid)) {
                return wifi;
            }
        } while (true);
    }

    /**
     * Splits allWifis by classify (an SSID marked bad stays restricted), keeping its order; only
     * the available list is sorted afterwards.
     */
    private static void rebuildCategories() {
        // Both groups are rebuilt from scratch, so after this call they reflect only allWifis and
        // badSsids.
        availableWifis.clear();
        restrictedWifis.clear();

        Iterator localIterator = allWifis.iterator();
        do {
            if (!localIterator.hasNext()) {
                WifiListSorter.sortAvailable(availableWifis);
                return;
            }

            WifiEntry wifi = (WifiEntry) localIterator.next();
            if (classify(wifi) == 1 || badSsids.contains(wifi.ssid)) {
                restrictedWifis.add(wifi);
            } else {
                availableWifis.add(wifi);
            }
        } while (true);
    }

    public static int getWifiCount() {
        return allWifis.size();
    }

    public static void clearAll() {
        allWifis.clear();
        availableWifis.clear();
        restrictedWifis.clear();
    }

    public static boolean hasScoredAvailable() {
        // True as soon as one available entry has a score of 0 or more; an empty list gives false.
        Iterator localIterator = availableWifis.iterator();

        do {
            if (!localIterator.hasNext()) {
                return false;
            }
        } while (((WifiEntry) localIterator.next()).score < 0);

        return true;
    }

    public static int classify(WifiEntry wifi) {
        // Returns 1 (restricted) when safeType is nonzero and the score is negative, when
        // allowProduct is 1, or when allowProduct is 2 and the network is not usable. The helper
        // is created only when allowProduct is 2. Example: allowProduct 2, safeType 0 and a usable
        // network returns 0.
        if (((wifi.safeType != 0) && (wifi.score < 0))
                || ((wifi.allowProduct == 2) && (!new WifiDownloadHelper(AppContext.getAppContext()).isNetworkUsable()))
                || (wifi.allowProduct == 1)) {
            return 1;
        }

        return 0;
    }

    private static List<BaseWifiItem> buildItems(List<WifiEntry> wifis,
                                                 String category) {

        List<BaseWifiItem> items = new ArrayList<BaseWifiItem>();
        Iterator localIterator = wifis.iterator();
        do {
            if (!localIterator.hasNext()) {
                // Only rows in the available group are sorted; restricted rows keep their list
                // order.
                if (category.equals(WifiCategories.CATEGORY_NAMES[0])) {
                    WifiListSorter.sortItems(items);
                }
                return items;
            }

            WifiEntry wifi = (WifiEntry) localIterator.next();
            items.add(buildItem(wifi, category));
        } while (true);
    }

    private static WifiResultItem buildItem(WifiEntry wifi, String category) {
        WifiResultItem item = new WifiResultItem(category);
        item.SSID = wifi.ssid;
        item.BSSID = wifi.bssid;
        // With 3 levels, calculateSignalLevel maps the RSSI to 0, 1 or 2.
        item.level = WifiManager.calculateSignalLevel(wifi.level, 3);
        item.rating = SignalScorer.computeRating(wifi.level, wifi.score);

        // Clamps the score-based rating into 0..5; for example 7 becomes 5 and -2 becomes 0.
        if (item.rating > 5) {
            item.rating = 5;
        }

        if (item.rating < 0) {
            item.rating = 0;
        }

        item.setSource(wifi);
        if (category.equals(WifiCategories.CATEGORY_NAMES[0])) {
            // Only rows in the available group with allowProduct 2 get quality 1; every restricted
            // row gets 0.
            if (wifi.allowProduct == 2) {
                item.quality = 1;
            } else {
                item.quality = 0;
            }

            if (wifi.safeType == 0) {
                item.description = "无需密码，或需网页认证";
            }
        } else {
            item.quality = 0;
        }
        return item;
    }

    public static void updateWifiList(List<WifiEntry> wifis) {
        // The three sorts run on the caller's list before it is copied, so allWifis takes whatever
        // order they leave.
        WifiListSorter.sortFirst(wifis);
        WifiListSorter.sortSecond(wifis);
        WifiListSorter.sortLast(wifis);

        allWifis.clear();
        allWifis.addAll(wifis);
        rebuildCategories();
    }

    public static boolean hasSafeWifi() {
        // True when any available entry has safeType 0; an empty list gives false.
        Iterator<WifiEntry> localIterator = availableWifis
                .iterator();

        do {
            if (!localIterator.hasNext()) {
                return false;
            }
        } while (localIterator.next().safeType != 0);

        return true;
    }

    public static boolean hasFreeWifi() {
        // True when any available entry has allowProduct 2.
        Iterator localIterator = availableWifis.iterator();
        do {
            if (!localIterator.hasNext()) {
                return false;
            }
        } while (((WifiEntry) localIterator.next()).allowProduct != 2);

        return true;
    }

    public static WifiEntry toScanResult(WifiResultItem item) {
        if (item == null) {
            return null;
        } else {
            // Uses the scanned entry with the same SSID if there is one; otherwise builds a new
            // entry from the row's SSID, BSSID and level, with score 0.
            WifiEntry wifi = findWifiBySsid(item.SSID);
            if (wifi == null) {
                wifi = new WifiEntry();
                wifi.ssid = item.SSID;
                wifi.bssid = item.BSSID;
                wifi.score = 0;
                wifi.level = item.level;
            }
            return wifi;
        }
    }

    public static List<BaseWifiItem> getItems(int group) {
        List<BaseWifiItem> items;
        // Group 0 gives available rows under the first category name and group 1 gives restricted
        // rows under the second; any other value returns an empty list.
        switch (group) {
            case 0:
                items = buildItems(availableWifis,
                        WifiCategories.CATEGORY_NAMES[0]);
                break;
            case 1:
                items = buildItems(restrictedWifis,
                        WifiCategories.CATEGORY_NAMES[1]);
                break;
            default:
                items = new ArrayList<BaseWifiItem>();
        }
        return items;
    }

}
