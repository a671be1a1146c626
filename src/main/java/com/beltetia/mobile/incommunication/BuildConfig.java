package com.beltetia.mobile.incommunication;

public final class BuildConfig {
}
