/*
 * Singleton storage of PlatformContactProperties rows, one per f_userId under each
 * f_belongToUserId; it sets no events, so its writes notify no one.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.PlatformContactProperties;

public class PlatformContactPropertiesStorage extends BaseStorage<PlatformContactProperties> {
    private static final PlatformContactPropertiesStorage instance = new PlatformContactPropertiesStorage();

    private PlatformContactPropertiesStorage() {
        super(PlatformContactProperties.class, "f_userId", "f_belongToUserId");
    }

    public static PlatformContactPropertiesStorage getInstance() {
        return instance;
    }
}
