/*
 * Callback that LineStatusDataAsyncTask calls from onPostExecute with the date-time format string
 * it was built with.
 */
package com.garvatro.tubemap.data.async;

public interface TaskDelegate {
    void taskCompleteResult(String dateTimeFormat);
}
