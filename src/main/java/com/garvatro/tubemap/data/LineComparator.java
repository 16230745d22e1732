/*
 * Orders line status entries by the severity of their first status, smallest first. An entry with
 * a null or empty status array counts as severity 10.
 */
package com.garvatro.tubemap.data;

import java.util.Comparator;

public class LineComparator implements Comparator<LineStatusData> {

    @Override
    public int compare(LineStatusData lineStatusDataOne, LineStatusData lineStatusDataTwo) {
        // A null argument throws inside the try, and the pair is then reported as equal.
        try {
            Integer one = (lineStatusDataOne.getLineStatuses() != null && lineStatusDataOne.getLineStatuses().length > 0) ? lineStatusDataOne.getLineStatuses()[0].getStatusSeverity() : 10;
            Integer two = (lineStatusDataTwo.getLineStatuses() != null && lineStatusDataTwo.getLineStatuses().length > 0) ? lineStatusDataTwo.getLineStatuses()[0].getStatusSeverity() : 10;
            return one - two;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
