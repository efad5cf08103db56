/*
 * Carries a type code, a text and an optional list from sender to receivers, which branch on type.
 */
package com.fenratro.entity;

import java.io.Serializable;
import java.util.List;

/** Message posted on the EventBus; type says what happened. */
public class EventBusMessageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String msg;
    /**
     * Raw List: element types are not checked, so a receiver must cast elements to whatever the
     * sender put in.
     */
    private List list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
