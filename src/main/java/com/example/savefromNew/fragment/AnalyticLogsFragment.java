/*
 * Shows one of two stored analytic logs as a list, chosen by the page number given to newInstance.
 * Page 0 reads the "firebase_logs" JSON array and page 1 reads the "ga_logs" array, both from the
 * "shared_prefs_events" preferences. onCreateView inflates the matching layout, builds the list
 * through the parse method, gives it to a recycler adapter and wires a clear button. The parse
 * methods are what assign mSharedPreferences, so the clear handlers rely on them having run first.
 * Each clear writes an empty string to its key, empties the list and passes it back to the
 * adapter.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.R;
import com.example.savefromNew.adapter.AnalyticLogsFirebaseRecyclerAdapter;
import com.example.savefromNew.adapter.AnalyticLogsGARecyclerAdapter;
import com.example.savefromNew.model.FirebaseLog;
import com.example.savefromNew.model.GoogleAnalyticsLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class AnalyticLogsFragment extends Fragment {

    private View mView;
    /**
     * Stays at its default 0 when no arguments were set, so such an instance shows the Firebase
     * page.
     */
    private int mPageNumber;
    private AnalyticLogsFirebaseRecyclerAdapter mAnalyticLogsFirebaseRecyclerAdapter;
    private AnalyticLogsGARecyclerAdapter mAnalyticLogsGARecyclerAdapter;
    /**
     * Filled in place by the parse methods and handed to the adapters; the clear handlers empty
     * these same list objects.
     */
    private ArrayList<FirebaseLog> mAlFirebaseLogs = new ArrayList<>();
    private ArrayList<GoogleAnalyticsLog> mAlGoogleAnalyticsLogs = new ArrayList<>();
    /**
     * Assigned only inside the two parse methods, so it is null until one of them has run.
     */
    private SharedPreferences mSharedPreferences;
    private Button mBtnClearLogs;
    /**
     * Scratch values used for one GA row at a time. They are reset to null after each row, so a
     * row missing a key does not carry over the value from the row before.
     */
    private String mGACustomDimen2;
    private String mGACustomDimen3;
    private String mGACustomDimen4;
    private String mGACustomDimen5;

    /**
     * Puts the page number in the arguments bundle, which the framework keeps when it recreates
     * the fragment, so onCreate can read it again.
     */
    public static AnalyticLogsFragment newInstance(int pageNumber) {
        AnalyticLogsFragment analyticLogsFragment = new AnalyticLogsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("argument_page_number_analytic_logs", pageNumber);
        analyticLogsFragment.setArguments(bundle);
        return analyticLogsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mPageNumber keeps its default of 0.
        if (getArguments() != null) {
            mPageNumber = getArguments().getInt("argument_page_number_analytic_logs");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page number other than 0 or 1 matches neither branch, so mView is never assigned and
        // the method returns it unassigned.
        if (mPageNumber == 0) {
            mView = inflater.inflate(R.layout.fragment_analytic_logs_firebase, container, false);
            RecyclerView recyclerView = mView.findViewById(R.id.recycler_view_analytic_logs_firebase);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This call must come before any click on the button below, because it is what assigns
            // mSharedPreferences.
            mAnalyticLogsFirebaseRecyclerAdapter = new AnalyticLogsFirebaseRecyclerAdapter(getArrayListFirebaseLogs());
            recyclerView.setAdapter(mAnalyticLogsFirebaseRecyclerAdapter);
            mBtnClearLogs = mView.findViewById(R.id.button_clear_logs);
            mBtnClearLogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing an empty string matches the empty default the parse method checks
                    // for, so the next load produces no rows.
                    mSharedPreferences.edit().putString("firebase_logs", "").apply();
                    mAlFirebaseLogs.clear();
                    // Passes the now empty list to the adapter so that the rows leave the screen.
                    mAnalyticLogsFirebaseRecyclerAdapter.updateArrayList(mAlFirebaseLogs);
                }
            });
        } else if (mPageNumber == 1) {
            mView = inflater.inflate(R.layout.fragment_analytic_logs_google_analytics, container, false);
            RecyclerView recyclerViewGA = mView.findViewById(R.id.recycler_view_analytic_logs_ga);
            recyclerViewGA.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAnalyticLogsGARecyclerAdapter = new AnalyticLogsGARecyclerAdapter(getArrayListGALogs());
            recyclerViewGA.setAdapter(mAnalyticLogsGARecyclerAdapter);
            mBtnClearLogs = mView.findViewById(R.id.button_clear_logs);
            mBtnClearLogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same clearing as on the Firebase page, applied to the "ga_logs" key and the
                    // GA list.
                    mSharedPreferences.edit().putString("ga_logs", "").apply();
                    mAlGoogleAnalyticsLogs.clear();
                    mAnalyticLogsGARecyclerAdapter.updateArrayList(mAlGoogleAnalyticsLogs);
                }
            });
        }

        return mView;
    }

    /**
     * Parses the "firebase_logs" JSON array into mAlFirebaseLogs, one FirebaseLog per element;
     * the list is cleared first, so a recreated view shows each entry once.
     */
    private ArrayList<FirebaseLog> getArrayListFirebaseLogs() {
        mAlFirebaseLogs.clear();
        mSharedPreferences = getActivity().getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        String firebaseLogs = mSharedPreferences.getString("firebase_logs", "");

        // An empty string is both the default and what the clear button writes. In either case
        // parsing is skipped and the list stays empty.
        if (!firebaseLogs.equals("")) {
            JsonParser jsonParser = new JsonParser();
            // getAsJsonArray throws if the stored text parses to something other than an array,
            // and getAsJsonObject below throws for a non-object element.
            JsonArray jsonArray = jsonParser.parse(firebaseLogs).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                String time;
                // A missing key yields null, which substringRow passes through, so that
                // FirebaseLog field stays null.
                if (jsonObject == null || jsonObject.get("mTime") == null) {
                    time = null;
                } else {
                    // toString yields JSON text: a string value abc comes out as "abc" with its
                    // quotes, and substringRow later turns it back into abc.
                    time = jsonObject.get("mTime").toString();
                }
                String firebaseCategory;
                if (jsonObject == null || jsonObject.get("mFirebaseCategory") == null) {
                    firebaseCategory = null;
                } else {
                    firebaseCategory = jsonObject.get("mFirebaseCategory").toString();
                }

                String firebaseParameter;
                if (jsonObject == null || jsonObject.get("mFirebaseParameter") == null) {
                    firebaseParameter = null;
                } else {
                    firebaseParameter = jsonObject.get("mFirebaseParameter").toString();
                }

                String firebaseValue;
                if (jsonObject == null || jsonObject.get("mFirebaseValue") == null) {
                    firebaseValue = null;
                } else {
                    firebaseValue = jsonObject.get("mFirebaseValue").toString();
                }

                // Arguments go in time, category, parameter, value order, each unquoted by
                // substringRow.
                mAlFirebaseLogs.add(new FirebaseLog(substringRow(time),
                        substringRow(firebaseCategory),
                        substringRow(firebaseParameter),
                        substringRow(firebaseValue)));
            }
        }

        return mAlFirebaseLogs;
    }

    /**
     * Same parse as the Firebase method but for "ga_logs", with four optional custom dimension
     * values per row. It clears and refills mAlGoogleAnalyticsLogs and also assigns
     * mSharedPreferences.
     */
    private ArrayList<GoogleAnalyticsLog> getArrayListGALogs() {
        mAlGoogleAnalyticsLogs.clear();
        mSharedPreferences = getActivity().getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        String gaJsonArray = mSharedPreferences.getString("ga_logs", "");

        if (!gaJsonArray.equals("")) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(gaJsonArray).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                String time;
                if (jsonObject == null || jsonObject.get("mTime") == null) {
                    time = null;
                } else {
                    time = jsonObject.get("mTime").toString();
                }
                String gaCategory;
                if (jsonObject == null || jsonObject.get("mGACategory") == null) {
                    gaCategory = null;
                } else {
                    gaCategory = jsonObject.get("mGACategory").toString();
                }
                String gaAction;
                if (jsonObject == null || jsonObject.get("mGAAction") == null) {
                    gaAction = null;
                } else {
                    gaAction = jsonObject.get("mGAAction").toString();
                }
                String gaLabel;
                if (jsonObject == null || jsonObject.get("mGALabel") == null) {
                    gaLabel = null;
                } else {
                    gaLabel = jsonObject.get("mGALabel").toString();
                }
                // These go into the shared fields instead of locals. The fields are null on
                // reaching here because of the reset after each add, so an absent key leaves null.
                if (jsonObject.get("mGACustomDimen2") != null) {
                    mGACustomDimen2 = jsonObject.get("mGACustomDimen2").toString();
                }
                if (jsonObject.get("mGACustomDimen3") != null) {
                    mGACustomDimen3 = jsonObject.get("mGACustomDimen3").toString();
                }
                if (jsonObject.get("mGACustomDimen4") != null) {
                    mGACustomDimen4 = jsonObject.get("mGACustomDimen4").toString();
                }
                if (jsonObject.get("mGACustomDimen5") != null) {
                    mGACustomDimen5 = jsonObject.get("mGACustomDimen5").toString();
                }

                // The dimension fields are read here, before the reset below clears them.
                mAlGoogleAnalyticsLogs.add(new GoogleAnalyticsLog(substringRow(time),
                        substringRow(gaCategory),
                        substringRow(gaAction),
                        substringRow(gaLabel),
                        substringRow(mGACustomDimen2),
                        substringRow(mGACustomDimen3),
                        substringRow(mGACustomDimen4),
                        substringRow(mGACustomDimen5)));
                // Without this reset, a row lacking mGACustomDimen3 would show the previous row's
                // mGACustomDimen3 value.
                mGACustomDimen2 = null;
                mGACustomDimen3 = null;
                mGACustomDimen4 = null;
                mGACustomDimen5 = null;
            }
        }

        return mAlGoogleAnalyticsLogs;
    }

    // Strips the surrounding quotes that JsonElement.toString() leaves on string values
    private String substringRow(String string) {
        // Reads each value as the JSON string it is, so its quotes go and its escapes become the
        // characters they stand for.
        return string != null ? new JsonParser().parse(string).getAsString() : string;
    }
}
