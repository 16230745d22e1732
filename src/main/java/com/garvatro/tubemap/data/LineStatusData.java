package com.garvatro.tubemap.data;

/**
 * One line of TfL's line status answer; the field names follow TfL's JSON so Gson fills them.
 */
public class LineStatusData {

    private String id;
    private String name;
    private LineStatuses[] lineStatuses;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LineStatuses[] getLineStatuses() {
        return lineStatuses;
    }

    /**
     * The first status's severity; throws when the line has no statuses.
     */
    public Integer getStatusSeverity() {
        return lineStatuses[0].getStatusSeverity();
    }
}
