// Stand-in for the EBS payment SDK's Config: a plain replacement that lets the app run; billing is
// not rebuilt here, these only name the mode and encryption the app asks for.
package com.ebs.android.sdk;

public final class Config {

    public enum Mode {
        ENV_TEST,
        ENV_LIVE
    }

    public enum Encryption {
        ALGORITHM_SHA512
    }

    private Config() {
    }
}
