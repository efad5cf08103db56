/*
 * Holds side-by-side reconciliation totals for me and him as six strings. No arithmetic happens
 * here: the values are kept exactly as supplied, and the me and him fields are never checked
 * against each other.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** Reconciliation summary: each side's point-work wages, days and overtime hours. */
public class SalaryBanlanceSummaryEntity implements Serializable {
    /**
     * Fixed so serialized copies stay readable; changing it breaks reading older ones.
     */
    private static final long serialVersionUID = 1L;

    private String me_point;
    /**
     * equal_day and day_hours are kept as text; any rounding or unit comes from whoever sets them.
     */
    private String me_equal_day;
    private String me_day_hours;
    private String him_point;
    private String him_equal_day;
    private String him_day_hours;

    public String getMe_point() {
        return me_point;
    }

    public void setMe_point(String me_point) {
        this.me_point = me_point;
    }

    public String getMe_equal_day() {
        return me_equal_day;
    }

    public void setMe_equal_day(String me_equal_day) {
        this.me_equal_day = me_equal_day;
    }

    public String getMe_day_hours() {
        return me_day_hours;
    }

    public void setMe_day_hours(String me_day_hours) {
        this.me_day_hours = me_day_hours;
    }

    public String getHim_point() {
        return him_point;
    }

    public void setHim_point(String him_point) {
        this.him_point = him_point;
    }

    public String getHim_equal_day() {
        return him_equal_day;
    }

    public void setHim_equal_day(String him_equal_day) {
        this.him_equal_day = him_equal_day;
    }

    public String getHim_day_hours() {
        return him_day_hours;
    }

    public void setHim_day_hours(String him_day_hours) {
        this.him_day_hours = him_day_hours;
    }
}
