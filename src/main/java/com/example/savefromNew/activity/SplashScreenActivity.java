/*
 * Launch screen that resets two event preferences, fetches Firebase Remote Config and then routes
 * to ForceUpdateActivity, MainActivity or OnboardingActivity. Navigation is driven by the fetch
 * callback. The normal route waits one second, and if the activity is paused by then, mustOpen
 * defers the move to onResume. Separately, a dynamic link in the launch intent activates the user,
 * and repeated logo taps set a flag to show analytic logs.
 */
package com.example.savefromNew.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.onboarding.OnboardingActivity;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashScreenActivity extends AppCompatActivity {

    private ImageView mIvLogo;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set in onPause and cleared in onResume, so startMainActivity can tell whether it is safe to
     * start the next screen.
     */
    private boolean isInBackground;
    /**
     * Set only by the delayed navigation when it fires while the activity is paused; onResume
     * consumes it once.
     */
    private boolean mustOpen;
    private int mAnalyticLogsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mIvLogo = findViewById(R.id.image_view_logo);

        mSharedPreferences = getSharedPreferences("shared_prefs_events", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // Both values are written by the single apply on the next line; start_tab starts at 1
        // until the remote value arrives.
        mEditor.putBoolean("visit_website", false);
        mEditor.putInt("start_tab", 1).apply();

        initAnalyticLogsListener();
        initFirebaseRemoteConfig();
        getDynamicLink();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isInBackground = false;
        if (mustOpen) {
            mustOpen = false;
            // Same destination choice as startMainActivity: onboarding until App.authentication
            // reports it was shown.
            startActivity(new Intent(this, App.authentication.isOnboardingShown() ? MainActivity.class : OnboardingActivity.class));
            finish();
        }
    }

    private void initAnalyticLogsListener() {
        mAnalyticLogsCount = 0;
        // The third and later taps set shared_prefs_show_analytic_logs to true. The counter
        // restarts at zero with each onCreate.
        mIvLogo.setOnClickListener(view -> {
            mAnalyticLogsCount++;
            if (mAnalyticLogsCount > 2) {
                mSharedPreferences.edit().putBoolean("shared_prefs_show_analytic_logs", true).apply();
            }
        });
    }

    private void initFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // A failed fetch still goes on to startMainActivity. On success, start_tab is parsed with
        // Integer.parseInt, which throws NumberFormatException if the remote string is not a
        // number.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                mFirebaseRemoteConfig.activateFetched();

                mEditor = mSharedPreferences.edit();
                mEditor.putInt("start_tab",
                        Integer.parseInt(mFirebaseRemoteConfig.getString("start_tab"))).apply();
                App.authentication.setBookmarks(mFirebaseRemoteConfig);
                // Values above 59 store the update URL in App.updateUrl and open
                // ForceUpdateActivity at once, skipping the one-second wait.
                if (mFirebaseRemoteConfig.getLong("savefrom_force_update") > 59L) {
                    App.updateUrl = mFirebaseRemoteConfig.getString("savefrom_update_url");
                    startActivity(new Intent(this, ForceUpdateActivity.class));
                    finish();
                } else {
                    startMainActivity();
                }
            } else {
                startMainActivity();
            }
        });
    }

    private void getDynamicLink() {
        // Runs in parallel with the config fetch; its order relative to navigation is not fixed.
        // Only a success carrying non-null link data activates the user.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        App.authentication.activateUser();
                    }
                });
    }

    private void startMainActivity() {
        // Waits one second before leaving the splash; finish() keeps the splash out of the back stack.
        new Handler().postDelayed(() -> {
            // If paused when the delay ends, the move is deferred to onResume instead of starting
            // an activity from the background.
            if (isInBackground) {
                mustOpen = true;
            } else {
                startActivity(new Intent(this, App.authentication.isOnboardingShown() ? MainActivity.class : OnboardingActivity.class));
                finish();
            }
        }, 1000);
    }
}
