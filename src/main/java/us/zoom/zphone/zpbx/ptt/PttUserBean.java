/*
 * Immutable speaker record of user id, name and jid, fixed at construction.
 */
package us.zoom.zphone.zpbx.ptt;

/** The speaker of a speech. */
public class PttUserBean {
    private final String userId;
    private final String userName;
    /**
     * The jid has no getter; only toString shows it.
     */
    private final String jid;

    public PttUserBean(String userId, String userName, String jid) {
        this.userId = userId;
        this.userName = userName;
        this.jid = jid;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }

    @Override
    public String toString() {
        return "PttUserBean{userId=" + userId + ", userName=" + userName + ", jid=" + jid + "}";
    }
}
