/*
 * Holds one friend's contact details and pay standard as strings and derives hourly rates from
 * them on demand, so the rates always follow the current daily_salary, daily_worktime and
 * overtime_standard. Both rate methods delegate to UserConfigEntity.divide, which is
 * package-private and reachable because both classes share a package.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** A friend (worker or leader) of the user; also a phone contact. uid is the linked registered user's id, empty when not linked. Stored locally by DBExecutor. */
public class FriendInfoTemp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String foreman_id;
    private String username;
    private String phonenum;
    private String stat;
    /**
     * Kept as text; the rate methods parse it again on every call rather than caching a number.
     */
    private String daily_salary;
    private String daily_worktime;
    private String overtime_standard;
    private String sortLetters;
    private String uid;

    public String getForeman_id() {
        return foreman_id;
    }

    public void setForeman_id(String foreman_id) {
        this.foreman_id = foreman_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getDaily_salary() {
        return daily_salary;
    }

    public void setDaily_salary(String daily_salary) {
        this.daily_salary = daily_salary;
    }

    public String getDaily_worktime() {
        return daily_worktime;
    }

    public void setDaily_worktime(String daily_worktime) {
        this.daily_worktime = daily_worktime;
    }

    public String getOvertime_standard() {
        return overtime_standard;
    }

    public void setOvertime_standard(String overtime_standard) {
        this.overtime_standard = overtime_standard;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** Wage per normal hour: daily_salary / daily_worktime, 0 when either is missing or not a positive number. */
    public float getDaily_salary_perhour() {
        // For daily_salary "300" and daily_worktime "7.5", divide gives 300/7.5 = 40.0; "abc" or
        // "0" in daily_worktime gives 0.
        return UserConfigEntity.divide(daily_salary, daily_worktime);
    }

    /** Wage per overtime hour: daily_salary / overtime_standard, 0 when either is missing or not a positive number. */
    public float getOvertime_salary_perhour() {
        // For daily_salary "300" and overtime_standard "6.0" this is 50.0, so the overtime rate
        // exceeds the normal rate whenever overtime_standard is smaller than daily_worktime.
        return UserConfigEntity.divide(daily_salary, overtime_standard);
    }
}
