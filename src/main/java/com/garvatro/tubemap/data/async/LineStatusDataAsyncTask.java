/*
 * Fetches line status data over HTTP and passes the disruptions to the route planner.
 * doInBackground builds a Line Status URL for every LineType marked for status checks, optionally
 * limited to a date range set through setFromDate and setToDate, and queues a Volley GET. It
 * returns at once, so onPostExecute and the delegate callback run without waiting for the reply.
 * When the response arrives, parseResult decodes it with Gson, turns each disrupted section into a
 * list of consecutive station names and hands the interruptions to the planner.
 */
package com.garvatro.tubemap.data.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvatro.tubemap.data.AffectedRoute;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.Disruption;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.data.LineStatuses;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.RoutePlanner;
import com.garvatro.tubemap.data.RouteSectionNaptanEntrySequence;
import com.garvatro.tubemap.data.StringUtils;
import com.garvatro.tubemap.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineStatusDataAsyncTask extends AsyncTask<String, String, String> {

	/**
	 * Supplies the map from stop id to station name and receives the parsed interruptions.
	 */
	private RoutePlanner routePlanner;
	private Context context;
	private Map<LineType, LineStatusData> lines = null;
	private String dateTimeFormat;
	private TaskDelegate taskDelegate;
	private Date fromDate;
	private Date toDate;

	public LineStatusDataAsyncTask(Context context, RoutePlanner routePlanner,
			boolean disruptionUpdates, String dateTimeFormat,
			TaskDelegate taskDelegate) {
		super();
		this.context = context;
		this.routePlanner = routePlanner;
		this.dateTimeFormat = dateTimeFormat;
		// With disruptionUpdates set, the planner gets an empty interruptions list and null line
		// data before any request is made.
		if (disruptionUpdates) {
			routePlanner.handleLineInterruptionsList(
					new ArrayList<Pair<String, List<String>>>(), false, null);
		}
		this.taskDelegate = taskDelegate;
	}

	protected void onPreExecute() {

		lines = new HashMap<LineType, LineStatusData>();
	};

	@Override
	protected String doInBackground(String... aUrls) {

		LineType[] allLines = LineType.values();
		String lineUids = "";
		// Joins the uids of lines with isCheckStatus into a comma-separated list, adding a comma
		// only after the first uid.
		for (LineType lineType : allLines) {
			if (lineType.isCheckStatus()) {
				if (StringUtils.isNullOrEmpty(lineUids)) {
					lineUids += lineType.getLineUid();
				} else {
					lineUids += "," + lineType.getLineUid();
				}
			}
		}
		String url = AppConfig.TFL_API_URL + "/Line/" + lineUids
				+ "/Status?detail=true&app_id=YOUR_APP_ID"
				+ "&app_key=YOUR_APP_KEY";
		// The dated URL replaces the plain one only when both dates are set; if either is missing,
		// the current status is requested. The dates must be set before execute, because they are
		// read here on the background thread.
		if ((!StringUtils.isNullOrEmpty(this.getFromDateFormat()))
				&& (!StringUtils.isNullOrEmpty(this.getToDateFormat()))) {
			url = AppConfig.TFL_API_URL + "/Line/" + lineUids + "/Status/"
					+ this.getFromDateFormat() + "/to/"
					+ this.getToDateFormat() + "?detail=true"
					+ "&app_id=YOUR_APP_ID"
					+ "&app_key=YOUR_APP_KEY";
		}

		try {
			// Each task creates a new queue, and each listener stops it after the single request
			// succeeds or fails.
			final RequestQueue queue = Volley.newRequestQueue(context);
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							queue.stop();
							parseResult(s);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							queue.stop();
						}
					});
			// Caching is off, so each run fetches fresh status.
			stringRequest.setShouldCache(false);
			queue.add(stringRequest);
		} catch (Exception aE) {
			aE.printStackTrace();
		}

		return null;
	}

	/**
	 * Stop ids are turned into names through the planner's map; an id the map lacks is kept as it
	 * is. Empty or unparsable JSON leaves the planner untouched.
	 */
	protected void parseResult(String json) {
		Map<String, String> stationIdToStationNameMap = routePlanner
				.getExternalIdToStationNameMap();
		if (!StringUtils.isNullOrEmpty(json)) {

			LineStatusData[] linesData = null;
			if (!StringUtils.isNullOrEmpty(json)) {
				Gson gson = new Gson();
				try {
					linesData = gson.fromJson(json, LineStatusData[].class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (linesData == null || linesData.length == 0) {
				return;
			}
			List<Pair<String, List<String>>> interruptions = new ArrayList<Pair<String, List<String>>>();
			List<Pair<String, List<String>>> lineStatuses = new ArrayList<Pair<String, List<String>>>();

			for (LineStatusData lineStatusData : linesData) {
				try {
					// Unknown line ids, lines with no statuses, severities above 9 and statuses
					// without a disruption are all skipped. An exception for one line is printed
					// and the next line is still processed.
					LineType lineType = LineType
							.getLineTypeFromLineUid(lineStatusData.getId());
					if (lineType == null) {
						continue;
					}
					if (lineStatusData.getLineStatuses() == null
							|| lineStatusData.getLineStatuses().length <= 0) {
						continue;
					}
					for (LineStatuses lineStatuse : lineStatusData
							.getLineStatuses()) {
						if (lineStatuse.getStatusSeverity() > 9) {
							continue;
						}
						Disruption disruption = lineStatuse.getDisruption();

						if (disruption == null) {
							continue;
						}

						AffectedRoute[] affectedRoutes = disruption
								.getAffectedRoutes();
						if (affectedRoutes != null && affectedRoutes.length > 0) {
							for (AffectedRoute affectedRoute : affectedRoutes) {
								RouteSectionNaptanEntrySequence[] routeSectionNaptanEntrySequence = affectedRoute
										.getRouteSectionNaptanEntrySequence();

								if (routeSectionNaptanEntrySequence != null
										&& routeSectionNaptanEntrySequence.length > 0) {
									// Collects one run of consecutive ordinals. The first kept
									// entry starts the run, each entry whose ordinal is exactly
									// one higher extends it, and any gap ends it for good because
									// previousId stops moving. For example, ordinals 5, 9, 10, 11,
									// 13 skip 5, collect 9, 10 and 11, and drop 13.
									Integer previousId = -1;
									List<String> stations = new ArrayList<String>();
									// skip the first entry when it is not followed by the next ordinal
									boolean ignoreFirstTwoStations = routeSectionNaptanEntrySequence.length > 2
											&& !Integer
													.valueOf(routeSectionNaptanEntrySequence[0]
															.getOrdinal() + 1).equals(routeSectionNaptanEntrySequence[1]
													.getOrdinal());
									for (RouteSectionNaptanEntrySequence naptanEntrySequence : routeSectionNaptanEntrySequence) {
										if (ignoreFirstTwoStations) {
											ignoreFirstTwoStations = false;
										} else {
											if (previousId < 0) {
												previousId = naptanEntrySequence
														.getOrdinal();
												String stationName = stationIdToStationNameMap
														.get(naptanEntrySequence
																.getStopPoint()
																.getId());
												if (StringUtils
														.isNullOrEmpty(stationName)) {
													stationName = naptanEntrySequence
															.getStopPoint()
															.getId();
												}
												stations.add(stationName);
											} else if (previousId + 1 == naptanEntrySequence
													.getOrdinal()) {
												previousId = naptanEntrySequence
														.getOrdinal();
												String stationName = stationIdToStationNameMap
														.get(naptanEntrySequence
																.getStopPoint()
																.getId());
												if (StringUtils
														.isNullOrEmpty(stationName)) {
													stationName = naptanEntrySequence
															.getStopPoint()
															.getId();
												}
												stations.add(stationName);
											}
										}
									}
									// Severities at or below AppConfig.LINE_SEVERITY_LIMIT go to
									// interruptions and higher ones to lineStatuses. Either way a
									// run needs at least two stations, and a pair whose line name
									// and station list equal one already present is not added
									// again.
									if (lineStatuse.getStatusSeverity()
											.intValue() <= AppConfig.LINE_SEVERITY_LIMIT) {
										if ((!Utils.isEmpty(stations))
												&& stations.size() > 1) {
											Pair<String, List<String>> interruption = Pair
													.create(lineType.getName(),
															stations);
											if (!interruptions
													.contains(interruption)) {
												interruptions
														.add(interruption);
											}
										}
									} else {
										if ((!Utils.isEmpty(stations))
												&& stations.size() > 1) {
											Pair<String, List<String>> lineStatus = Pair
													.create(lineType.getName(),
															stations);
											if (!lineStatuses
													.contains(lineStatus)) {
												lineStatuses.add(lineStatus);
											}
										}
									}
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The planner receives the interruptions together with the full decoded array.
			routePlanner.handleLineInterruptionsList(interruptions, false,
					linesData);

		}
	}

	/**
	 * Hands the delegate the format string given to the constructor; nothing from the response is
	 * passed on.
	 */
	protected void onPostExecute(String result) {
		if (taskDelegate != null) {
			taskDelegate.taskCompleteResult(dateTimeFormat);
		}
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * Returns "" when no from date is set, otherwise the date as yyyy-MM-dd in the default time
	 * zone. The empty string is what makes doInBackground use the undated URL.
	 */
	public String getFromDateFormat() {
		Date localFromDate = this.getFromDate();
		if (fromDate == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(localFromDate);
	}

	/**
	 * Same as getFromDateFormat, but for the to date.
	 */
	public String getToDateFormat() {
		Date localToDate = this.getToDate();
		if (toDate == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(localToDate);
	}

}
