/*
 * Callback that receives each new push message as a MessageInfo.
 */
package com.dorvirix.push;

import com.dorvirix.push.data.MessageInfo;

public interface OnNewMessageListener {
    void onNewMessage(MessageInfo info);
}
