/*
 * Plain holder of one message's title, content and creation time, all strings that are null until
 * set; it is not Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * A notice, a personal message or an order-status message.
 */
public class MessageInfo {

    private String title;
    private String content;
    /**
     * Starts with the date (yyyy-MM-dd).
     */
    private String create_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
