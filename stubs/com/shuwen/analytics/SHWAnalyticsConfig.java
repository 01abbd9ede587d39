// Stand-in for the Shuwen analytics SDK configuration (log server and log switch).
package com.shuwen.analytics;

public class SHWAnalyticsConfig {
    final String logServer;
    final boolean printLog;

    private SHWAnalyticsConfig(Builder b) {
        logServer = b.logServer;
        printLog = b.printLog;
    }

    public static class Builder {
        private String logServer;
        private boolean printLog;

        public Builder logServer(String host) {
            logServer = host;
            return this;
        }

        public Builder printLog(boolean print) {
            printLog = print;
            return this;
        }

        public SHWAnalyticsConfig build() {
            return new SHWAnalyticsConfig(this);
        }
    }
}
