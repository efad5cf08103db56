/*
 * Pairs a dot_flag with a nested MessageInfo whose info holds the text; message stays null until
 * setMessage runs.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** A red dot: dot_flag "0" system message, "1" reconciliation invitation. */
public class RedDotSystemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text; the setter accepts values other than the two documented ones.
     */
    private String dot_flag;
    private MessageInfo message;

    public String getDot_flag() {
        return dot_flag;
    }

    public void setDot_flag(String dot_flag) {
        this.dot_flag = dot_flag;
    }

    public MessageInfo getMessage() {
        return message;
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    /** The message of a red dot. */
    public static class MessageInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
