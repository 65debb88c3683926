package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.AppContact;

public class AppContactStorage extends BaseStorage<AppContact> {
    private static final AppContactStorage instance = new AppContactStorage();

    private AppContactStorage() {
        super(AppContact.class, "f_userId");
    }

    public static AppContactStorage getInstance() {
        return instance;
    }
}
