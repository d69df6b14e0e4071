/*
 * Holds one message-board post: its userName, messageContent and messageDate, plus a replyContent.
 * All four are Strings with plain accessors. replyContent reads null until it is set, so a view
 * should check for null before showing it.
 */
package com.zt.publicmodule.core.model;

public class MessageBoardEntity {
    private String userName;
    private String messageContent;
    private String messageDate;
    private String replyContent;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
