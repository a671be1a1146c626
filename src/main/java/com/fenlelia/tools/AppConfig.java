/*
 * Holds one mutable, raw-typed static list, null until it is assigned.
 */
package com.fenlelia.tools;

import java.util.List;

public class AppConfig {
    public static List configEntries;
}
