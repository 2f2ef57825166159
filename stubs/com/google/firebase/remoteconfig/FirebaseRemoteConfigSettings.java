// Stand-in for Firebase Remote Config's pre-20 settings (the registry serves only firebase-config 21.5.0,
// which has no setDeveloperModeEnabled): carries the developer-mode flag from the Builder.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
