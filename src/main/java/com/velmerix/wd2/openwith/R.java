package com.velmerix.wd2.openwith;

public final class R {
    private R() {
    }
}
