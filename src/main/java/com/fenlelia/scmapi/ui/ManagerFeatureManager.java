/*
 * Public class with no members, usable only through its default constructor.
 */
package com.fenlelia.scmapi.ui;

public class ManagerFeatureManager {
}
