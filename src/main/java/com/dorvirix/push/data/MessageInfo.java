/*
 * Immutable metadata for one parsed push, built by PushDataParser from the scm.* fields of the
 * incoming map.
 */
package com.dorvirix.push.data;

public class MessageInfo {
    /**
     * The parser passes the type string's hash for both this and typeId, so all messages of one
     * type share an id.
     */
    private int messageId;
    private int typeId;
    private String type;
    private boolean realTime;
    /**
     * 0 when no scm.expire value was sent.
     */
    private long expirePoint;

    public MessageInfo(int messageId, int typeId, String type, boolean realTime, long expirePoint) {
        this.messageId = messageId;
        this.typeId = typeId;
        this.type = type;
        this.realTime = realTime;
        this.expirePoint = expirePoint;
    }

    public long getExpirePoint() {
        return expirePoint;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public boolean isRealTime() {
        return realTime;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "id=" + messageId +
                ", typeId=" + typeId +
                ", type='" + type + '\'' +
                ", realTime=" + realTime +
                ", expirePoint=" + expirePoint +
                '}';
    }
}
