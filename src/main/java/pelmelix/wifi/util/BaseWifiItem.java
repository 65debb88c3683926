/*
 * Base for list rows; subclass constructors set TAG (1 for a result row, 2 for a title row) and
 * key.
 */
package pelmelix.wifi.util;

public abstract class BaseWifiItem {

    public int TAG = 0;

    public String key = "";

    protected void setKey(String key) {
        this.key = key;
    }

    protected void setTag(int tag) {
        this.TAG = tag;
    }

}
