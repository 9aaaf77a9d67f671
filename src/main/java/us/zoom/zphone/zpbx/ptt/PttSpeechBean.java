/*
 * Immutable record of one talk turn: its id, channel id and speaker, fixed at construction.
 * toString nests the speaker's own toString.
 */
package us.zoom.zphone.zpbx.ptt;

/** One speech (a talk turn) in a channel. */
public class PttSpeechBean {
    /**
     * PttSpeechCache keys on this id to keep each speech once.
     */
    private final long speechId;
    private final String channelId;
    private final PttUserBean user;

    public PttSpeechBean(long speechId, String channelId, PttUserBean user) {
        this.speechId = speechId;
        this.channelId = channelId;
        this.user = user;
    }

    public long getSpeechId() { return speechId; }
    public String getChannelId() { return channelId; }
    public PttUserBean getUser() { return user; }

    @Override
    public String toString() {
        return "PttSpeechBean{speechId=" + speechId + ", channelId=" + channelId + ", user=" + user + "}";
    }
}
