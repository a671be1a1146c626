/*
 * Empty package-private final class with no fields, constructors or methods.
 */
package com.raltavan.bledevices.commands;

final class CipherData {}
