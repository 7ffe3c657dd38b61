package com.a.a;

import com.a.a.c.f;

/**
 * Stand-in for the crash-reporting kit (the service is not rebuilt): it holds its core settings.
 */
public class a_2 {

    public final f core;

    a_2(f core) {
        this.core = core;
    }

    /** Builder. */
    public static class a_3 {
        private f core;

        public a_3 a(f core) {
            this.core = core;
            return this;
        }

        public a_2 a() {
            return new a_2(core);
        }
    }
}
