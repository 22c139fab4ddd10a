/*
 * Shared string constants used as keys for fragment extras.
 */
package com.talrono.library.core.constants;

public class Extras {

    public static final String EXTRA_FRAGMENT_SIGNUP = "EXTRA_FRAGMENT_SIGNUP";

    public static final String EXTRA_FRAGMENT_BUNDLE = "bundle";

}
