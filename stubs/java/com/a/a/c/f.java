package com.a.a.c;

/**
 * Stand-in for the crash-reporting core settings (the service is not rebuilt): whether the core
 * is disabled, as when the user has not agreed.
 */
public class f {

    public final boolean disabled;

    f(boolean disabled) {
        this.disabled = disabled;
    }

    /** Builder. */
    public static class a_2 {
        private boolean disabled;

        public a_2 a(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public f a() {
            return new f(disabled);
        }
    }
}
