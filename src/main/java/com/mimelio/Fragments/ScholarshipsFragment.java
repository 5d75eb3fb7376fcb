/*
 * Lists scholarships for the current user in a swipe-to-refresh RecyclerView. When the saved flag
 * shows scholarship details are not yet filled in, it shows a prompt whose button hands an
 * EducationInfoActivity intent to MainActivity.getInterstitial3. onCreateView reads the flag and
 * user_id from MainActivity's appFile, wires the views and starts a ScholarshipsTask, and each
 * pull-to-refresh clears the list and starts another task. Each task shows the spinner and queues
 * a Volley POST built by ScholarshipsRequest. The response listener then rebuilds scholarshipList
 * from the JSON array and attaches a new adapter. The fragment must be hosted by MainActivity,
 * since onCreateView casts getActivity() to it.
 */
package com.mimelio.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mimelio.Adapters.ScholarshipsRecyclerViewAdapter;
import com.mimelio.Constants;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;
import com.mimelio.ScholarshipsActivities.EducationInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScholarshipsFragment extends Fragment {

    private View rootView;
    public RelativeLayout fillLayout;
    public TextView fillNowBtn;
    /**
     * Read once in onCreateView, so the prompt and the button's guard do not change until the view
     * is created again.
     */
    public boolean hasScholarshipDetails;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    public List<Job> scholarshipList;
    public String userID;
    public ScholarshipsRecyclerViewAdapter scholarshipsRecyclerViewAdapter;


    public ScholarshipsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_scholarships, container, false);

        // The key comes from the is_scholarship_set string resource; the default of false keeps
        // the prompt visible when nothing is stored.
        hasScholarshipDetails = ((MainActivity)getActivity()).appFile.getBoolean(getResources().getString(R.string.is_scholarship_set), false);
        fillLayout = (RelativeLayout)rootView.findViewById(R.id.verifyEmailLayout);
        fillNowBtn = (TextView)rootView.findViewById(R.id.verifyEmailBtn);

        fillNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(fillNowBtn, getActivity());
                // Once details exist the button launches nothing, even though the prompt layout is
                // normally hidden by then.
                if (!hasScholarshipDetails){
                    Intent intent = new Intent(getActivity(), EducationInfoActivity.class);
                    ((MainActivity)getActivity()).getInterstitial3(intent);
                }
            }
        });

        if (hasScholarshipDetails){
            fillLayout.setVisibility(View.GONE);
        }

        // Falls back to "0" when no user_id is stored, and that value is still sent with the
        // request.
        userID = ((MainActivity)getActivity()).appFile.getString("user_id", "0");
        scholarshipList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the visible list while the new request
                // runs. The adapter stays null until a response yields at least one item.
                scholarshipList.clear();
                if (scholarshipsRecyclerViewAdapter != null) scholarshipsRecyclerViewAdapter.notifyDataSetChanged();

                ScholarshipsTask scholarshipTask = new ScholarshipsTask(getActivity(), userID);
                scholarshipTask.execute();
            }
        });

        // The initial load runs on every view creation, with the same userID the refresh listener
        // uses.
        ScholarshipsTask scholarshipTask = new ScholarshipsTask(getActivity(), userID);
        scholarshipTask.execute();
        return rootView;
    }



    /**
     * POST request carrying user_id as a form parameter. A failed request stops the spinner and
     * shows a message.
     */
    class ScholarshipsRequest extends StringRequest {
        private Map<String, String> params = new HashMap<>();

        /**
         * userID becomes the only form field; getParams hands this map to Volley when it builds
         * the POST body.
         */
        public ScholarshipsRequest(String targetUrl, String userID, Response.Listener<String> listener) {
            super(Request.Method.POST, targetUrl, listener, ViewUtils.loadErrorListener(swipeRefreshLayout));
            params.put("user_id", userID);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }



    /**
     * Progress is published, but onProgressUpdate and onPostExecute only call super, so all
     * visible work happens in onPreExecute and the response listener.
     */
    public class ScholarshipsTask extends AsyncTask<Void, Integer, Integer>{

        private Context context;
        private Response.Listener<String> responseListener;
        /**
         * Shadows the fragment's userID; the value passed to the constructor is the one sent.
         */
        private String userID;

        public ScholarshipsTask(Context context, String userID){
            this.context = context;
            this.userID = userID;
            // Each task builds its own listener, which closes over the fragment's list, adapter
            // and views.
            responseListener = initializeResponseListener();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the spinner appears
            // before the delay and the request.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // The loop counts 0 through 90 inclusive, 91 iterations of at least 1 ms each, so the
            // request is queued only after roughly 91 ms or more.
            for (int i=0;i<=90;i++){
                publishProgress(i);

                try {
                    Thread.sleep(1);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }


            Constants constants = new Constants();
            String targetApi = constants.GET_SCHOLARSHIP_API;

            ScholarshipsRequest scholarshipsRequest = new ScholarshipsRequest(targetApi, userID, responseListener);
            // A new RequestQueue is made for every task. add returns at once and the request runs
            // on Volley's own threads, so doInBackground ends before any response arrives.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(scholarshipsRequest);

            publishProgress(100);

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private Response.Listener<String> initializeResponseListener(){
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A refresh can start a second task while the first is still pending. Clearing
                    // here stops the later response from appending to items that an earlier
                    // response already added.
                    scholarshipList.clear();
                    if (scholarshipsRecyclerViewAdapter != null) scholarshipsRecyclerViewAdapter.notifyDataSetChanged();

                    try {
                        // The whole body must be a JSON array; any other body goes to the outer
                        // catch, which stops the spinner and leaves the list empty.
                        JSONArray scholarshipsArray = new JSONArray(response);
                        for (int i=0;i<scholarshipsArray.length();i++){
                            Job job = null;
                            // Every element needs all nine string keys; getString throws on a
                            // missing key, so only that element is skipped. For example, three
                            // objects where the second lacks "image" yield a list of two.
                            try {
                                JSONObject obj = scholarshipsArray.getJSONObject(i);
                                job = new Job(obj.getString("id"), obj.getString("title"),
                                        obj.getString("excerpt"), obj.getString("description"),
                                        obj.getString("image"),obj.getString("link"),
                                        obj.getString("country"),obj.getString("status"),
                                        obj.getString("updated_at"));
                                scholarshipList.add(job);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        // The spinner is cleared here once the whole body parses as a JSON array, or
                        // in the catch below when that parse fails.
                        swipeRefreshLayout.setRefreshing(false);

                        // With zero parsed items no adapter is set, so whichever adapter is
                        // already attached stays on the RecyclerView after the clear above.
                        if (scholarshipList.size() != 0){
                            // A fresh adapter is built for each non-empty response instead of
                            // reusing the previous one.
                            scholarshipsRecyclerViewAdapter = new ScholarshipsRecyclerViewAdapter(getActivity(), scholarshipList);
                            recyclerView.setAdapter(scholarshipsRecyclerViewAdapter);
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            };
        }
    }

}
