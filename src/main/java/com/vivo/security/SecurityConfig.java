package com.vivo.security;

import android.content.Context;

public class SecurityConfig {
    private Context context;

    private SecurityConfig(Context context) {
        this.context = context;
    }

    public static class SecurityConfigBuilder {
        private Context context;

        public SecurityConfigBuilder(Context context) {
            this.context = context;
        }

        public SecurityConfig build() {
            return new SecurityConfig(context);
        }
    }
}
