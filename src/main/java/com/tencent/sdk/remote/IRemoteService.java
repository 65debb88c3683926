/*
 * Declares a Binder interface for setting flags, reporting key-value pairs and events, and
 * resetting or flushing, with Stub as the service-side base that unpacks incoming calls. A client
 * writes the interface descriptor and arguments into a Parcel under a numeric code.
 * Stub.onTransact checks the descriptor, reads the arguments in the same order, calls the matching
 * abstract method and writes an empty success reply. Subclasses supply the six methods.
 */
package com.tencent.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void setFlag(String appId, String flagId, boolean on) throws RemoteException;

    void setFlagForKey(String appId, String flagId, boolean on) throws RemoteException;

    void reportKeyValue(String appId, String key, String value) throws RemoteException;

    void reset() throws RemoteException;

    void flush() throws RemoteException;

    void reportEvent(String eventId, String eventName) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        public Stub() {
            // Registers this object under the descriptor string that every numbered transaction
            // below must match.
            attachInterface(this, "com.tencent.tgp.wzry.service.IRemoteService");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case 1: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    // Arguments must be read in the order the caller wrote them; the boolean
                    // travels as an int, and any nonzero value means true.
                    setFlag(source.readString(), source.readString(), source.readInt() != 0);
                    // writeNoException marks success, so reading the reply on the calling side
                    // does not throw.
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    setFlagForKey(source.readString(), source.readString(), source.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    reportKeyValue(source.readString(), source.readString(), source.readString());
                    reply.writeNoException();
                    break;
                }
                case 4: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    reset();
                    reply.writeNoException();
                    break;
                }
                case 5: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    flush();
                    reply.writeNoException();
                    break;
                }
                case 6: {
                    source.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    reportEvent(source.readString(), source.readString());
                    reply.writeNoException();
                    break;
                }
                // Answers descriptor queries so a client can confirm which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.tencent.tgp.wzry.service.IRemoteService");
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling, and its result is returned.
                    result = super.onTransact(code, source, reply, flags);
                }
            }
            return result;
        }
    }
}
