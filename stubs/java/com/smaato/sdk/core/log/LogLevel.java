// Stand-in for the Smaato ad SDK: its log levels.
package com.smaato.sdk.core.log;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
