/*
 * Holds ledger totals as text: amounts to be paid, paid and not paid, point-work days and total
 * overtime. Nothing here parses or sums them, so each is exactly what was set, possibly null.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** Ledger totals. */
public class UserCountInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String be_paid;
    private String been_paid;
    private String not_paid;
    private String point_work_days;
    /**
     * Text like the others; a reader must parse it and handle a null or blank value.
     */
    private String work_overtime_total;

    public String getBe_paid() {
        return be_paid;
    }

    public void setBe_paid(String be_paid) {
        this.be_paid = be_paid;
    }

    public String getBeen_paid() {
        return been_paid;
    }

    public void setBeen_paid(String been_paid) {
        this.been_paid = been_paid;
    }

    public String getNot_paid() {
        return not_paid;
    }

    public void setNot_paid(String not_paid) {
        this.not_paid = not_paid;
    }

    public String getPoint_work_days() {
        return point_work_days;
    }

    public void setPoint_work_days(String point_work_days) {
        this.point_work_days = point_work_days;
    }

    public String getWork_overtime_total() {
        return work_overtime_total;
    }

    public void setWork_overtime_total(String work_overtime_total) {
        this.work_overtime_total = work_overtime_total;
    }
}
