// Stand-in for the Fast Android Networking library: the request priority enum callers pass to setPriority.
package com.androidnetworking.common;

/** How urgent a request is. This stand-in turns it into the worker thread's priority. */
public enum Priority {
    MEDIUM,
    HIGH
}
