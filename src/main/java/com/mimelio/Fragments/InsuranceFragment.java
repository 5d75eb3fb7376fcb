/*
 * Fetches insurance entries from a server and lists them, parsed into Job objects, in a
 * RecyclerView with pull-to-refresh. Each load runs a GetInsuranceTask whose background step
 * enqueues a Volley POST to GET_INSURANCE_API. The response listener, run by Volley on the main
 * thread, refills the shared jobList and sets a fresh adapter. A load starts when the view is
 * created and on every refresh, and both the refresh handler and the listener clear jobList first,
 * so the list only ever holds one response's entries.
 */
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

public class InsuranceFragment extends Fragment{

    private View rootView;
    /**
     * Null until the first non-empty response, which is why every notify call checks it first.
     */
    public JobsRecyclerViewAdapter jobsRecyclerViewAdapter;
    public RecyclerView recyclerView;
    public List<Job> jobList;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_insurance, container, false);

        jobList = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.jobs_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);

        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        //implement swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list and notifying the current adapter blanks the screen at once,
                // before the new fetch replies.
                jobList.clear();
                if(jobsRecyclerViewAdapter != null) jobsRecyclerViewAdapter.notifyDataSetChanged();
                new GetInsuranceTask(getActivity()).execute();
            }
        });

        // Each creation of the view starts one load.
        new GetInsuranceTask(getActivity()).execute();


        return rootView;
    }

    //fetches the insurance entries in the background
    public class GetInsuranceTask extends AsyncTask<Void,Integer,Integer> {

        private Response.Listener<String> responseListener;
        private Context context;

        public GetInsuranceTask(Context context){
            this.context = context;
            // Built once per task, so each execution gets its own listener tied to this fragment's
            // list and views.
            responseListener = initializeResponseListener();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner turns off when the reply or the error arrives.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Runs i from 0 to 90, which is 91 calls with a 1 ms sleep each, so at least about 91
            // ms pass before the request is queued; onProgressUpdate only calls super, so the
            // numbers are never shown.
            for(int i = 0; i <= 90; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop carries on with the next step.
                    e.printStackTrace();
                }
            }

            //make an http call
            Constants constants = new Constants();

            //Request a string response from the provided URL.
            InsuranceRequest insuranceRequest = new InsuranceRequest(constants.GET_INSURANCE_API, responseListener);
            // A new request queue is created for every execution of the task.
            RequestQueue queue = Volley.newRequestQueue(context);

            //Add the request to the RequestQueue
            queue.add(insuranceRequest);

            //progress is complete(100%)
            publishProgress(100);
            // Returns before the reply arrives, because Volley sends the request on its own
            // threads, so onPostExecute runs without any data.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        private Response.Listener<String> initializeResponseListener(){
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    // Clearing again here keeps two overlapping fetches from both adding entries:
                    // each reply first empties the list, so the last reply to arrive is what is
                    // shown.
                    jobList.clear();
                    if(jobsRecyclerViewAdapter != null) jobsRecyclerViewAdapter.notifyDataSetChanged();

                    try {
                        // The body must be a top-level JSON array; anything else goes to the outer
                        // catch, which stops the spinner and leaves the list empty.
                        JSONArray jsonArray = new JSONArray(response);

                        for(int i = 0; i < jsonArray.length(); i++) {

                            Job job = null;

                            // A bad element is skipped rather than fatal: with three elements
                            // where the second lacks "image", getString throws for that element
                            // and the list ends with two jobs.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id        = jsonObject.getString("id");
                                String title       = jsonObject.getString("title");
                                String excerpt     = jsonObject.getString("excerpt");
                                String description  = jsonObject.getString("description");
                                String image      = jsonObject.getString("image");
                                String link        = jsonObject.getString("link");
                                String country     = jsonObject.getString("country");
                                String status     = jsonObject.getString("status");
                                String updatedAt   = jsonObject.getString("updated_at");

                                job = new Job(id, title, excerpt, description, image, link, country, status, updatedAt);
                                jobList.add(job);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        swipeRefreshLayout.setRefreshing(false);

                        // An empty array sets no adapter, so the current one shows the emptied list.
                        if(jobList.size() != 0){
                            // A new adapter is made for each non-empty reply rather than notifying
                            // the old one.
                            jobsRecyclerViewAdapter = new JobsRecyclerViewAdapter(getActivity(), jobList);
                            recyclerView.setAdapter(jobsRecyclerViewAdapter);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            };
        }

    }


    class InsuranceRequest extends StringRequest{
        /**
         * Always empty, so the POST carries no form parameters.
         */
        private Map<String, String> params;

        public InsuranceRequest(String url, Response.Listener<String> listener){
            // The error listener comes from ViewUtils.loadErrorListener and is given
            // swipeRefreshLayout, which is the error path's only link to this screen.
            super(Method.POST, url, listener, ViewUtils.loadErrorListener(swipeRefreshLayout));
            this.params = new HashMap<>();
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
