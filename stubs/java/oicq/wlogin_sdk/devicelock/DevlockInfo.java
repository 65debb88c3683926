/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.devicelock;

import android.os.Parcel;
import android.os.Parcelable;

/** The phones an SMS code can go to for a device-locked account. */
public class DevlockInfo implements Parcelable {
    public String Mobile = "";
    public String BakMobile = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Mobile);
        dest.writeString(BakMobile);
    }

    public static final Creator<DevlockInfo> CREATOR = new Creator<DevlockInfo>() {
        @Override
        public DevlockInfo createFromParcel(Parcel in) {
            DevlockInfo info = new DevlockInfo();
            info.Mobile = in.readString();
            info.BakMobile = in.readString();
            return info;
        }

        @Override
        public DevlockInfo[] newArray(int size) {
            return new DevlockInfo[size];
        }
    };
}
