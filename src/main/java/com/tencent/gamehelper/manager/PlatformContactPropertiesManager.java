/*
 * Looks up the stored contact properties for a user and the user they belong to, through one
 * lazily created shared manager.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.PlatformContactProperties;
import com.tencent.gamehelper.storage.PlatformContactPropertiesStorage;

import java.util.List;

public class PlatformContactPropertiesManager {
    private static volatile PlatformContactPropertiesManager sInstance = null;

    public static PlatformContactPropertiesManager getInstance() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // mean concurrent first calls build only one instance.
        if (sInstance == null) {
            synchronized (PlatformContactPropertiesManager.class) {
                if (sInstance == null) {
                    sInstance = new PlatformContactPropertiesManager();
                }
            }
        }
        return sInstance;
    }

    public PlatformContactProperties getContactProperties(long userId, long platformId) {
        // userId is matched against f_userId and platformId against f_belongToUserId, both passed
        // as decimal strings.
        List<PlatformContactProperties> properties = PlatformContactPropertiesStorage.getInstance().getSelectItemList("f_userId = ? AND f_belongToUserId = ?", new String[]{userId + "", platformId + ""});
        // A null or empty result gives null, and when several rows match only the first is
        // returned.
        return properties == null || properties.size() == 0 ? null : properties.get(0);
    }
}
