package com.velmerix.wd2.locales;

public final class R {
    private R() {
    }
}
