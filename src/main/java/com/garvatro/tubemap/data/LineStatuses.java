/*
 * One status entry of a line: a severity number, its description text, a reason text and a
 * Disruption listing the affected routes.
 */
package com.garvatro.tubemap.data;

public class LineStatuses {

    private Integer statusSeverity;
    private String statusSeverityDescription;
    private String reason;
    private Disruption disruption;

    public Integer getStatusSeverity() {
        return statusSeverity;
    }

    public String getStatusSeverityDescription() {
        return statusSeverityDescription;
    }

    public String getReason() {
        return reason;
    }

    public Disruption getDisruption() {
        return disruption;
    }
}
