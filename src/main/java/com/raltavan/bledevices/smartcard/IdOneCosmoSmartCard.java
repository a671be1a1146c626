package com.raltavan.bledevices.smartcard;

/**
 * Package-private final subclass of AbstractSmartCard that adds no fields or methods.
 */
final class IdOneCosmoSmartCard extends AbstractSmartCard {
}
