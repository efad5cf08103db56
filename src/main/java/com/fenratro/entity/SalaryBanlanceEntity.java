/*
 * Holds one month of a reconciliation as a list of per-date entries, each pairing my wage and
 * record id with the other side's wage for the same starttime. The list stays null until setPoint
 * runs, and both classes must be Serializable for a whole month to serialize.
 */
package com.fenratro.entity;

import java.io.Serializable;
import java.util.List;

/** One month of a reconciliation: its dates in point. */
public class SalaryBanlanceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getPoint returns this same list object, so changes made through it change this entity.
     */
    private List<BanlanceMonth> point;

    public List<BanlanceMonth> getPoint() {
        return point;
    }

    public void setPoint(List<BanlanceMonth> point) {
        this.point = point;
    }

    /** One date of the reconciliation: my wage and record id, his wage. */
    public static class BanlanceMonth implements Serializable {
        private static final long serialVersionUID = 1L;

        private String starttime;
        private String me_wage;
        /**
         * Kept as text beside me_wage; nothing here compares the two or computes a difference.
         */
        private String him_wage;
        private String me_id;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getMe_wage() {
            return me_wage;
        }

        public void setMe_wage(String me_wage) {
            this.me_wage = me_wage;
        }

        public String getHim_wage() {
            return him_wage;
        }

        public void setHim_wage(String him_wage) {
            this.him_wage = him_wage;
        }

        public String getMe_id() {
            return me_id;
        }

        public void setMe_id(String me_id) {
            this.me_id = me_id;
        }
    }
}
