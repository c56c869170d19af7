// Stand-in for the Smaato ad SDK: the settings handed to SmaatoSdk.init.
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

/**
 * Only stores its values; the stubbed SmaatoSdk.init ignores them, unlike the real SDK.
 */
public class Config {
    public final LogLevel logLevel;
    public final boolean httpsOnly;

    Config(LogLevel logLevel, boolean httpsOnly) {
        this.logLevel = logLevel;
        this.httpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private LogLevel logLevel = LogLevel.INFO;
        private boolean httpsOnly;

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            this.httpsOnly = httpsOnly;
            return this;
        }

        public Config build() {
            return new Config(logLevel, httpsOnly);
        }
    }
}
