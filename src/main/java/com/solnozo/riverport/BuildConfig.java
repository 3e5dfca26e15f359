package com.solnozo.riverport;

public final class BuildConfig {
}
