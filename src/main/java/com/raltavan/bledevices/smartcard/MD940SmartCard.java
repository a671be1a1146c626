package com.raltavan.bledevices.smartcard;

/**
 * Package-private final subclass of AbstractSmartCard that adds no fields or methods.
 */
final class MD940SmartCard extends AbstractSmartCard {
}
