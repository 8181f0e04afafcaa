// Stand-in for the Alx ad SDK (not served): the log levels, only named as a type by the sources.
package com.alxad.base;

public enum AlxLogLevel {
    DEBUG,
    INFO,
    ERROR
}
