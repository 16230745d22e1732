/*
 * Shows the live status of the lines whose LineType is marked for status checks. When its view is
 * created it starts LineStatusAsyncTask, which builds one comma-separated request for those lines,
 * sends it through a one-off Volley queue and returns at once. The response listener then runs
 * parseResult, which turns the JSON array into LineStatusData objects and hands them to a
 * LinesCvAdapter on the RecyclerView. The progress bar is shown before the request and hidden
 * after a parse or a network error.
 */
package com.garvatro.tubemap.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvatro.tubemap.R;
import com.garvatro.tubemap.adapters.LinesCvAdapter;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.StringUtils;
import com.google.gson.Gson;

import java.util.Arrays;

public class FragmentLineStatus extends BaseFragment {


    private RecyclerView recyclerView;

    /**
     * Separate from BaseFragment's field of the same name. It is filled in onCreateView, which
     * also reads the user key again.
     */
    private SharedPreferences sharedPreferences;

    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fragment_line_status, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        userKey = sharedPreferences.getString(AppConfig.USER_KEY, "");
        progressBar = view.findViewById(R.id.simpleProgressBar);
        recyclerView = view.findViewById(R.id.line_status_list);
        // The layout manager is set before the task starts, so the adapter that parseResult sets
        // later has one to lay out its items.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        LineStatusAsyncTask lineStatusAsyncTask = new LineStatusAsyncTask();
        lineStatusAsyncTask.execute();

        return view;
    }


    /**
     * Only doInBackground runs off the main thread, and it only queues the request. The result
     * arrives through Volley's listeners, which Volley delivers on the main thread, so parseResult
     * can touch the views. Nothing overrides onPostExecute, so the null returned here goes unused.
     */
    private class LineStatusAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            LineType[] lineTypes = LineType.values();
            String lineUids = "";
            // Only the first matching uid is added without a comma, e.g. marked lines with uids
            // "a", "b" and "c" give "a,b,c".
            for (LineType lineType : lineTypes) {
                if (lineType.isCheckStatus()) {
                    if (StringUtils.isNullOrEmpty(lineUids)) {
                        lineUids += lineType.getLineUid();

                    } else {
                        lineUids += ("," + lineType.getLineUid());
                    }
                }
            }

            // All marked lines are asked for in a single request, with the status detail included.
            String url = AppConfig.TFL_API_URL + "/Line/" + lineUids + "/Status?detail=true&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";

            try {
                // A fresh queue is made per run and is stopped once its request finishes.
                final RequestQueue queue = Volley.newRequestQueue(getContext());
                StringRequest request = new StringRequest
                        (Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                FragmentLineStatus.LineStatusAsyncTask.this.parseResult(response);
                            }
                        }, new Response.ErrorListener() {
                            // On a network error parseResult is not called, so the list stays as
                            // it is; only the progress bar is hidden.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });

                // Once the single request finishes, whether it succeeded or failed, the queue's
                // cache is cleared and the queue is stopped, so its dispatcher threads end after
                // this load.
                queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        try {
                            queue.getCache().clear();
                            queue.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Caching is off for this request, so each load asks the server for the current
                // status.
                request.setShouldCache(false);
                queue.add(request);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * A null or empty body, JSON that Gson can't read as an array, or an empty array leaves
         * the current adapter in place. In every case the progress bar is hidden at the end.
         */
        protected void parseResult(String response) {
            if (!StringUtils.isNullOrEmpty(response)) {
                Gson gson = new Gson();
                LineStatusData[] lineStatusDatas = null;
                try {
                    lineStatusDatas = gson.fromJson(response, LineStatusData[].class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (lineStatusDatas != null && lineStatusDatas.length > 0) {
                    final LinesCvAdapter linesCvAdapter = new LinesCvAdapter(Arrays.asList(lineStatusDatas));
                    recyclerView.setAdapter(linesCvAdapter);

                }
            }

            progressBar.setVisibility(View.INVISIBLE);
        }
    }


}
