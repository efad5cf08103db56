/*
 * Holds the user's role and pay standard as strings and derives normal and overtime hourly rates
 * from them through divide, which FriendInfoTemp also calls.
 */
package com.fenratro.entity;

import java.io.Serializable;

/** The user's settings kept on the server. */
public class UserConfigEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String my_role_type;
    private String daily_salary;
    private String daily_worktime;
    private String overtime_standard;

    public String getMy_role_type() {
        return my_role_type;
    }

    public void setMy_role_type(String my_role_type) {
        this.my_role_type = my_role_type;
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

    /** Wage per normal hour: daily_salary / daily_worktime, 0 when either is missing or not a positive number. */
    public float getDaily_salary_perhour() {
        return divide(daily_salary, daily_worktime);
    }

    /** Wage per overtime hour: daily_salary / overtime_standard, 0 when either is missing or not a positive number. */
    public float getOvertime_salary_perhour() {
        return divide(daily_salary, overtime_standard);
    }

    /** a / b as numbers; 0 when either is missing or b is not positive. FriendInfoTemp's rates use it too. */
    static float divide(String a, String b) {
        // Catching RuntimeException covers both a null argument, which fails at trim with a
        // NullPointerException, and text such as "abc", which fails in parseFloat with a
        // NumberFormatException.
        try {
            float x = Float.parseFloat(a.trim());
            float y = Float.parseFloat(b.trim());
            // "300" over "0" returns 0 rather than Infinity, and "300" over "-1" also gives 0;
            // "NaN" as b fails y > 0 and gives 0, while "-300" over "8" passes and gives -37.5.
            return y > 0 ? x / y : 0f;
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
