package com.crashlytics.android.core;

/**
 * Stand-in for the crash-reporting core settings (the service is not rebuilt): whether the core
 * is disabled, as when the user has not agreed.
 */
public class CrashlyticsCore {

    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
