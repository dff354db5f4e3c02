/*
 * Message list answer; getMessageList is null when the answer holds no list.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetMessagesResult extends BaseResult {
    private List<MessageData> messageList;

    public List<MessageData> getMessageList() {
        return messageList;
    }
}
