package com.mellatix.shuttleservice.core.utils;

/**
 * Location tracker. ShowPassFragment only declares a field of this type; nothing is called on it.
 */
public class GPSTracker {
}
