/*
 * Reuses GetTotalYearNet's request and parsing, changing only the command number, the path and the
 * period key to "month".
 */
package com.fenratro.network;

/** The income (be_paid) of one month, "yyyy-M". */
public class GetTotalMonthNet extends GetTotalYearNet {

    public GetTotalMonthNet(String month, String role, InterfaceCallback callback) {
        super(16391, "/finance/total_month", "month", month, role, callback);
    }
}
