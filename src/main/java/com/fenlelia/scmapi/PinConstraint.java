/*
 * Declares PinConstraint as a type with no fields or methods.
 */
package com.fenlelia.scmapi;

public class PinConstraint {
}
