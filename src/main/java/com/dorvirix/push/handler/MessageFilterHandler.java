/*
 * Decides whether received push data has passed its expiry time.
 */
package com.dorvirix.push.handler;

import com.dorvirix.push.data.MessageInfo;
import com.dorvirix.push.data.PushData;

public class MessageFilterHandler {

    /**
     * 消息是否过期
     */
    public boolean isExpired(PushData data) {
        // Null data counts as expired, so callers drop it.
        if(data == null) {
            return true;
        }
        MessageInfo info = data.getInfo();
        long expirePoint = info.getExpirePoint();
        // Zero or negative means the message never expires; otherwise it expires only once the
        // current time exceeds this point.
        if(expirePoint <= 0) {
            return false;
        }
        if(System.currentTimeMillis() > expirePoint) {
            return true;
        }
        return false;
    }



}
