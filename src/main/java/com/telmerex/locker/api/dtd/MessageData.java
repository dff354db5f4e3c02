package com.telmerex.locker.api.dtd;

/** A message to the user: contentType 2 carries a link opened in the browser. */
public class MessageData {
    private long id;
    private String content;
    private int contentType;
    private String link;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getLink() {
        return link;
    }
}
