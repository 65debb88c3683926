/*
 * Record with six tagged fields, read and written in tag order 0 to 5 through the JceStruct
 * overrides. On read, tags 0 to 2 are passed a true flag and tags 3 to 5 a false flag; the writer
 * skips tag 3 when enabled is false and tag 5 when extras is null.
 */
package pelmelix.wifi.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WifiRecord extends JceStruct {
    public int hash = 0;
    public ArrayList<String> items = null;
    public int itemCount = 0;
    public boolean enabled = false;
    public int flags = 0;
    public Map<String, String> extras = null;
    static ArrayList<String> DEFAULT_LIST = new ArrayList<String>();
    static Map<String, String> DEFAULT_MAP;

    static {
        DEFAULT_LIST.add("");
        DEFAULT_MAP = new HashMap<String, String>();
        DEFAULT_MAP.put("", "");
    }

    @Override
    public void a(JceInputStream jceInputStream) {
        this.hash = jceInputStream.a(this.hash, 0, true);
        this.items = (ArrayList) jceInputStream.b(DEFAULT_LIST,
                1, true);
        this.itemCount = jceInputStream.a(this.itemCount, 2, true);
        this.enabled = jceInputStream.a(this.enabled, 3, false);
        this.flags = jceInputStream.a(this.flags, 4, false);
        this.extras = (Map) jceInputStream.b(
                DEFAULT_MAP, 5, false);
    }

    @Override
    public void a(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.hash, 0);
        jceOutputStream.a(this.items, 1);
        jceOutputStream.write(this.itemCount, 2);
        if (this.enabled) {
            jceOutputStream.a(this.enabled, 3);
        }
        jceOutputStream.write(this.flags, 4);
        if (this.extras != null) {
            jceOutputStream.a(this.extras, 5);
        }
    }

    /**
     * Returns a fresh, empty record on each call.
     */
    @Override
    public JceStruct a() {
        return new WifiRecord();
    }
}
