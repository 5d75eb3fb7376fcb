/*
 * Offers sign-in or registration and, in the background, fetches the two country lists that the
 * following screens read from storage. onCreate starts GetCountriesTask, which queues a
 * CountriesRequest on a new Volley queue. The response listener parses the reply into countries
 * and jobCountries and saves both as Gson JSON in the app's SharedPreferences. The buttons do not
 * wait for this fetch. Sign-in opens SelectCountryActivity and register opens
 * PrivacyPolicyActivity, each with a "source" extra naming the chosen flow.
 */
package com.mimelio.IntroActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mimelio.Constants;
import com.mimelio.Objects.Country;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationMiddlewareActivity extends AppCompatActivity {

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    private Button signInBtn;
    private RelativeLayout registerBtn;

    /**
     * Filled only by the response listener, which clears both lists first, so a repeated response
     * replaces their contents rather than appending to them.
     */
    public List<Country> countries, jobCountries;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_middleware);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        countries = new ArrayList<>();
        jobCountries = new ArrayList<>();

        gson = new Gson();

        signInBtn = findViewById(R.id.logInBtn);
        registerBtn = findViewById(R.id.registerBtn);


        // Runs once per onCreate, so each time the activity is recreated the request is sent
        // again.
        new GetCountriesTask(this).execute();

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(signInBtn, AuthenticationMiddlewareActivity.this);
                Intent i = new Intent(AuthenticationMiddlewareActivity.this, SelectCountryActivity.class);
                i.putExtra("source", "login");
                startActivity(i);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(registerBtn, AuthenticationMiddlewareActivity.this);
                Intent i = new Intent(AuthenticationMiddlewareActivity.this, PrivacyPolicyActivity.class);
                i.putExtra("source", "register");
                startActivity(i);
            }
        });

    }

    /**
     * doInBackground only queues the request. The HTTP call runs on Volley's own threads, and the
     * listener fires later on the main thread, after this task has already finished.
     */
    public class GetCountriesTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Response.Listener<String> responseListener;

        public GetCountriesTask(Context context) {
            this.context = context;
            responseListener = initializeResponseListener();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            String url = new Constants().COUNTRIES_API;
            CountriesRequest countriesRequest = new CountriesRequest(url, responseListener);
            RequestQueue queue = Volley.newRequestQueue(context);
            queue.add(countriesRequest);
            // publishProgress(100) reaches an onProgressUpdate that adds nothing to the
            // superclass; the null result likewise reaches an onPostExecute that does nothing
            // extra.
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private Response.Listener<String> initializeResponseListener() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    countries.clear();
                    jobCountries.clear();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Reading the value with getString and parsing it again accepts either a
                        // JSON array or a string holding one. For example,
                        // {"loans":[{"name":"A","code":"a"}],"jobs":[]} yields one country and no
                        // job countries.
                        JSONArray loansArray = new JSONArray(json.getString("loans"));
                        for (int i = 0; i< loansArray.length(); i++) {
                            Country c = null;
                            // An item missing "name" or "code" is skipped on its own; the
                            // remaining items of the array still load.
                            try {
                                JSONObject obj = loansArray.getJSONObject(i);
                                c = new Country(
                                        obj.getString("name"),
                                        obj.getString("code")
                                );
                                countries.add(c);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        JSONArray jobsArray = new JSONArray(json.getString("jobs"));
                        for (int i = 0; i< jobsArray.length(); i++) {
                            Country c = null;
                            try {
                                JSONObject obj = jobsArray.getJSONObject(i);
                                c = new Country(
                                        obj.getString("name"),
                                        obj.getString("code")
                                );
                                jobCountries.add(c);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // These writes run only after both arrays have parsed. If "jobs" is
                        // absent, the outer catch skips both writes and the stored lists stay as
                        // before, even though countries was already refilled in memory.
                        appFileEditor.putString(getResources().getString(R.string.countries), gson.toJson(countries)).commit();
                        appFileEditor.putString(getResources().getString(R.string.job_countries), gson.toJson(jobCountries)).commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }


    class CountriesRequest extends StringRequest {
        private Map<String, String> params;

        public CountriesRequest(String url, Response.Listener<String> listener) {
            // POST with a null error listener, so a failed request reaches no code in this class
            // and nothing is stored.
            super(Method.POST, url, listener, null);
            params = new HashMap<>();
        }


        /**
         * Volley sends this map as the POST body parameters; it is always empty here.
         */
        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
