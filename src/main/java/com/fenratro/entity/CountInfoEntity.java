/*
 * Holds one ledger record entirely as strings, and the setters neither parse nor check anything,
 * so wage and hour values must be parsed by whoever computes with them. Being Serializable, a
 * record can travel whole through Java serialization.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** One ledger record. work_type: "1" point work, "2" contract work, "5" advance. */
public class CountInfoEntity implements Serializable {
    /**
     * Changing this value makes previously serialized records fail to read back with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Stored as given; nothing here checks it against a FriendInfoTemp's foreman_id.
     */
    private String foreman_id;
    private String firend_name;
    /**
     * Compared as text, so "1" and "01" are different values; the setter accepts any string.
     */
    private String work_type;
    private String wage;
    /**
     * starttime and endtime are kept as raw text; no format and no order between them is enforced
     * here.
     */
    private String starttime;
    private String endtime;
    /**
     * Hours stay as text; a blank, null or unparsable value must be handled by the reader.
     */
    private String work_hours;
    private String overtime_hours;
    private String project;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForeman_id() {
        return foreman_id;
    }

    public void setForeman_id(String foreman_id) {
        this.foreman_id = foreman_id;
    }

    public String getFirend_name() {
        return firend_name;
    }

    public void setFirend_name(String firend_name) {
        this.firend_name = firend_name;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getWork_hours() {
        return work_hours;
    }

    public void setWork_hours(String work_hours) {
        this.work_hours = work_hours;
    }

    public String getOvertime_hours() {
        return overtime_hours;
    }

    public void setOvertime_hours(String overtime_hours) {
        this.overtime_hours = overtime_hours;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
