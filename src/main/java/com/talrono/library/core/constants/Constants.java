/*
 * Shared library timing values, both in milliseconds: request timeout and splash delay.
 */
package com.talrono.library.core.constants;

public class Constants {

    public static final int REQUEST_TIMEOUT_FOR_IMG = 60 * 1000;//60 seconds
    public static final long SPLASH_SCREEN_TIME = 2000L;//2 seconds

}
