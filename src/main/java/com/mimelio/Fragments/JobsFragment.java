package com.mimelio.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mimelio.Adapters.JobsRecyclerViewAdapter;
import com.mimelio.Constants;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jobs list fetched from GET_JOBS_API by POST and shown in a RecyclerView with pull-to-refresh.
 */
public class JobsFragment extends Fragment {

    public List<Job> jobList;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public JobsRecyclerViewAdapter jobsRecyclerViewAdapter;

    public View rootView;

    public JobsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_jobs, container, false);

        // A new list is made each time the view is created. The response listener clears and
        // refills this same list.
        jobList = new ArrayList<>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.jobs_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);

        //this is used for performance enhancement
        recyclerView.setHasFixedSize(true);

        //this how we set how our list row/items are lad out
        //we uses linear layout
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        // Refresh empties the list at once and starts a new task. The adapter is replaced only
        // when the reply brings at least one job.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //clear jobs list
                jobList.clear();
                if(jobsRecyclerViewAdapter != null) jobsRecyclerViewAdapter.notifyDataSetChanged();
                new GetJobsTask(getActivity()).execute();
            }
        });

        new GetJobsTask(getActivity()).execute();
        return rootView;
    }

    /**
     * POST request whose form body is the params map, holding the stored user_id ("0" when none).
     * A failed request stops the spinner and shows a message.
     */
    class JobsRequest extends StringRequest{
        private Map<String,String> params = new HashMap<>();

        public JobsRequest(String url, Response.Listener<String> listener){
            super(Method.POST,url,listener,ViewUtils.loadErrorListener(swipeRefreshLayout));
            params.put("user_id",((MainActivity)getActivity()).appFile.getString("user_id", "0"));
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
    /**
     * Each task gets its own listener. Volley delivers onResponse on the main thread, so views can
     * be touched inside it.
     */
    private Response.Listener<String> initializeResponseListener(){

        //create response listener to handle response
        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //every time call the api, clear the current list
                jobList.clear();
                if(jobsRecyclerViewAdapter != null) jobsRecyclerViewAdapter.notifyDataSetChanged();

                //handle the response
                try {

                    // The reply must be a top-level JSON array. Anything else throws and is caught
                    // below, which stops the spinner and leaves the list cleared.
                    JSONArray jobsArray = new JSONArray(response);
                    for(int i = 0; i < jobsArray.length(); i++) {
                        Job job = null;
                        try {
                            //jobObject will be like this
                            // {"id":"1","title":"...","excerpt":"<p>...</p>","description":"...",
                            // "image":"...","link":"...","country":"...","status":"1","updated_at":"..."}
                            JSONObject jobObject = jobsArray.getJSONObject(i);

                            job = new Job(jobObject.getString("id"),
                                    jobObject.getString("title"),
                                    jobObject.getString("excerpt"),
                                    jobObject.getString("description"),
                                    jobObject.getString("image"),
                                    jobObject.getString("link"),
                                    jobObject.getString("country"),
                                    jobObject.getString("status"),
                                    jobObject.getString("updated_at"));
                            jobList.add(job);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    //turn off swipeRefreshLayout Spinner
                    swipeRefreshLayout.setRefreshing(false);

                    // check if there are any jobs
                    if(jobList.size() != 0) {
                        //Specify an adapter
                        //pass context and jobslist to the adapter
                        jobsRecyclerViewAdapter = new JobsRecyclerViewAdapter(getActivity(), jobList);
                        recyclerView.setAdapter(jobsRecyclerViewAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        return responseListener;
    }
    /**
     * This task only queues the request. The data arrives later through responseListener, so the
     * end of doInBackground does not mean the jobs have loaded.
     */
    public class GetJobsTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;
        private Response.Listener<String> responseListener;

        public GetJobsTask(Context context) {
            this.context = context;

            //initialize response listener
            responseListener = initializeResponseListener();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            for(int i = 0; i <= 90; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //get the url
            String url = new Constants().GET_JOBS_API;

            //create string request to get jobs list from server
            JobsRequest jobsRequest = new JobsRequest(url,responseListener);

            //create a requestQueue to handle the jobs request
            RequestQueue queue = Volley.newRequestQueue(context);

            //add the jobsRequest to the queue
            queue.add(jobsRequest);

            publishProgress(100);
            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * This runs on the main thread before doInBackground, so the spinner shows before the
         * request is queued. It is turned off when the reply or the error arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //turn on the swipeRefreshLayout Spinner
            swipeRefreshLayout.setRefreshing(true);

        }
    }
}
