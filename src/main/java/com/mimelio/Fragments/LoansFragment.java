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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mimelio.Adapters.LoansRecyclerViewAdapter;
import com.mimelio.Constants;
import com.mimelio.LoansActivites.AccountTypeActivity;
import com.mimelio.LoansActivites.LoanAmountActivity;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Lender;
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
 * Lender list fetched from LOANS_API for the stored user, with a banner leading to account
 * setup or a loan application.
 */
public class LoansFragment extends Fragment {
    public View rootView;

    public String userID;
    public List<Lender> lenderList;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public LoansRecyclerViewAdapter loansRecyclerViewAdapter;

    public TextView fillNowBtn;
    public RelativeLayout fillLayout;
    public boolean hasAccountDetails = false;
    public boolean hasAppliedLoan = false;

    public LoansFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_loans, container, false);

        //check if account details has been set
        hasAccountDetails = ((MainActivity)getActivity()).appFile.getBoolean
                (getResources().getString(R.string.is_account_set), false);

        //check if applied for any loan
        String loan_id = ((MainActivity)getActivity()).appFile.getString(getResources()
                .getString(R.string.loan_id), null);

        // getString returns null only when the key is absent, so any stored loan_id marks a loan
        // as applied.
        if(loan_id != null){
            hasAppliedLoan = true;
        }

        //initialize layout and buttons
        fillLayout = (RelativeLayout)rootView.findViewById(R.id.verifyEmailLayout);
        fillNowBtn = (TextView) rootView.findViewById(R.id.verifyEmailBtn);

        fillNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(fillNowBtn,getActivity());

                //call activity
                Intent intent;
                // Account setup comes first. Once account details exist, the banner leads to the
                // loan amount screen instead. Both flags are captured when the view is created,
                // and either intent goes through getInterstitial1.
                if(!hasAccountDetails){
                    intent = new Intent(getActivity(), AccountTypeActivity.class);
                }else{
                    intent = new Intent(getActivity(), LoanAmountActivity.class);
                }

                ((MainActivity)getActivity()).getInterstitial1(intent);
            }
        });

        // The banner hides only when both steps are done. Otherwise it keeps the visibility given
        // in the layout file.
        if(hasAccountDetails && hasAppliedLoan){
            fillLayout.setVisibility(View.GONE);
        }

        // Falls back to "0" when no user_id is stored. It is read once per view, so every refresh
        // reuses the same value.
        userID = ((MainActivity)getActivity()).appFile.getString("user_id", "0");
        lenderList = new ArrayList<>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);

        //this is used for performance enhancement
        recyclerView.setHasFixedSize(true);

        //this how we set how our list row/items are lad out
        //we uses linear layout
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        // Refresh empties the list at once and reuses userID from view creation.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //clear lenderList
                lenderList.clear();
                if(loansRecyclerViewAdapter != null) loansRecyclerViewAdapter.notifyDataSetChanged();
                new GetLendersTask(getActivity(), userID).execute();
            }
        });


        new GetLendersTask(getActivity(), userID).execute();

        return rootView;
    }

    //this is a request class for our string request
    //it pass our request params to checking before sending the request
    class LendersRequest extends StringRequest{
        private Map<String,String> params = new HashMap<>();

        /**
         * The form body carries only user_id. A failed request stops the spinner and shows a
         * message.
         */
        public LendersRequest(String url, String user_id,
                              Response.Listener<String> listener){
            super(Method.POST,url,listener,ViewUtils.loadErrorListener(swipeRefreshLayout));
            params.put("user_id",user_id);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    //method to initialize responseListener to attach the task with the request
    //when response is issues
    private Response.Listener<String> initializeResponseListener(){

        //create response listener to handle response
        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            // Volley calls this on the main thread. Clearing first means a second reply replaces
            // the entries instead of appending to them.
            @Override
            public void onResponse(String response) {
                //every time call the api, clear the current list
                lenderList.clear();
                if(loansRecyclerViewAdapter != null) loansRecyclerViewAdapter.notifyDataSetChanged();

                //handle the response
                try {

                    // The reply must be a top-level JSON array. Otherwise the outer catch stops the
                    // spinner, with the list already cleared.
                    JSONArray lendersArray = new JSONArray(response);
                    for(int i = 0; i < lendersArray.length(); i++) {
                        Lender lender = null;
                        try {

                            //lenderObj
                            //{"id":"1","name":"...","image":"...","link":"...",
                            // "description":"<p>...</p>","excerpt":"<p>...</p>"}
                            JSONObject lenderObject = lendersArray.getJSONObject(i);

                            lender = new Lender(lenderObject.getString("id"),
                                    lenderObject.getString("name"),
                                    lenderObject.getString("image"),
                                    lenderObject.getString("link"),
                                    lenderObject.getString("description"),
                                    lenderObject.getString("excerpt"));
                            lenderList.add(lender);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //turn off swipeRefreshLayout Spinner
                    swipeRefreshLayout.setRefreshing(false);

                    //check if there are any lenders
                    if(lenderList.size() != 0)
                    {
                        //Specify an adapter
                        //pass context and lenderlist to the adapter
                        loansRecyclerViewAdapter = new LoansRecyclerViewAdapter(getActivity(),lenderList);
                        // A new adapter is set only when at least one lender arrived; an empty
                        // reply keeps the current one.
                        recyclerView.setAdapter(loansRecyclerViewAdapter);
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
     * Same flow as the jobs task: it only queues the POST, and the lenders arrive later through
     * the listener.
     */
    public class GetLendersTask extends AsyncTask<Void, Integer, Integer>{

        //variables
        private Context context;
        private String userID;
        private Response.Listener<String> responseListener;


        //constructor to initialize the class
        public GetLendersTask(Context context, String userID){
            this.context = context;
            this.userID = userID;

            //initialize response listener
            responseListener = initializeResponseListener();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            //tell us how the work is progressing from 0 to 100
            for(int i = 0; i <= 90; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //get the url
            String url = new Constants().LOANS_API;

            //create a string request to get lender list from server
            LendersRequest lendersRequest = new LendersRequest(url, userID, responseListener);

            //create a requestQueue to handle the lender request
            RequestQueue queue = Volley.newRequestQueue(context);

            //add the lendersRequest to the queue
            queue.add(lendersRequest);

            //we the process reached the end
            publishProgress(100);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread before the request is queued. The spinner is turned off when the
         * reply or the error arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //turn on the swipeRefreshLayout Spinner
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }
}
