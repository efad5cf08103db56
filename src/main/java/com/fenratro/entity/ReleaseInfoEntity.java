/*
 * Holds one job release's id, title, content, state, publisher and time as strings.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** A job release. state: "going" or "down". */
public class ReleaseInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    /**
     * The setter accepts any text; "going" and "down" are not enforced here, so compare with
     * equals, since two equal strings need not be the same object.
     */
    private String state;
    private String publisher;
    /**
     * Raw text with no parsing here, so ordering by it compares characters, not points in time.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
