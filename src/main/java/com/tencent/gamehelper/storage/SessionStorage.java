/*
 * Singleton storage of Session rows, one per session type, other role and owning role together; no
 * events are posted.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.Session;

public class SessionStorage extends BaseStorage<Session> {
    private static final SessionStorage instance = new SessionStorage();

    private SessionStorage() {
        super(Session.class, "f_sessionType", "f_roleId", "f_belongRoleId");
    }

    public static SessionStorage getInstance() {
        return instance;
    }
}
