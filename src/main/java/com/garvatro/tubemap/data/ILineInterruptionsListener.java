/*
 * Callback that receives an array of line status data when the data is updated.
 */
package com.garvatro.tubemap.data;

public interface ILineInterruptionsListener {
    public void onLineInterruptionsUpdated(LineStatusData[] lineStatusData);
}
