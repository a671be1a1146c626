package com.beltetia.mobile.mwallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
    public static final Map<String, ArrayList<String>> certificatePins =
        new HashMap<String, ArrayList<String>>() {{
          put("https://pinning.service.example/api/", new ArrayList<String>() {{
            add("sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=");
            add("sha256/bdrBhpj38ffhxpubzkINl0rG+UyossdhcBYj+Zx2fcc=");
            add("sha256/K7rZOrXHknnsEhUH8nLL4MZkejquUuIvOIr6tCa0rbo=");
            add("sha256/AlSQhgtJirc8ahLyekmtX+Iw+v46yPYRLJt9Cq1GlB0=");
          }});
          put("https://pinning.service.example", new ArrayList<String>() {{
            add("sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=");
            add("sha256/bdrBhpj38ffhxpubzkINl0rG+UyossdhcBYj+Zx2fcc=");
            add("sha256/K7rZOrXHknnsEhUH8nLL4MZkejquUuIvOIr6tCa0rbo=");
            add("sha256/AlSQhgtJirc8ahLyekmtX+Iw+v46yPYRLJt9Cq1GlB0=");
          }});
        }};
    public static final boolean DEBUG = false;
    public static final boolean SSL_NO_CHECK = false;
    public static final String URL_HELP = "https://mconnect.mc/aide";
    public static final String ACTIVATION_TOS_LINK = "https://mconnect.mc/conditions";
    public static final Boolean FIRST_FLAG = Boolean.FALSE;
    public static final Boolean SECOND_FLAG = Boolean.TRUE;
    public static final Boolean THIRD_FLAG = SECOND_FLAG;
    public static final Boolean FOURTH_FLAG = THIRD_FLAG;
    public static final Boolean FIFTH_FLAG = FOURTH_FLAG;
    public static final Boolean SIXTH_FLAG = FIFTH_FLAG;
    public static final Boolean SEVENTH_FLAG = SIXTH_FLAG;
    public static final Boolean EIGHTH_FLAG = SEVENTH_FLAG;
    public static final Boolean NINTH_FLAG = EIGHTH_FLAG;
}
