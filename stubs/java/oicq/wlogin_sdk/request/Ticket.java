/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.request;

/** A sign-in ticket of one type; its sig is made up from the uin and the type. */
public class Ticket {
    public byte[] _sig;

    Ticket(byte[] sig) {
        _sig = sig;
    }
}
