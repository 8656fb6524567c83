/*
 * Holds a push message's link mark and link URL so Gson can map them.
 */
package bar.foo.hjl.bean;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    /**
     * Each serialized name equals its field name, so renaming a field keeps the JSON key.
     */
    @SerializedName("msgLinkMark")
    private String msgLinkMark;
    @SerializedName("msgLinkURL")
    private String msgLinkURL;

    public String getMsgLinkMark() {
        return msgLinkMark;
    }

    public void setMsgLinkMark(String msgLinkMark) {
        this.msgLinkMark = msgLinkMark;
    }

    public String getMsgLinkURL() {
        return msgLinkURL;
    }

    public void setMsgLinkURL(String msgLinkURL) {
        this.msgLinkURL = msgLinkURL;
    }
}
