package com.fenlelia.scmjavaapi;

public final class BuildConfig {
}
