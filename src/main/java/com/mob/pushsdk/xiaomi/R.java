package com.mob.pushsdk.xiaomi;

public final class R {
    private R() {
    }
}
