/*
 * Package-private final service that inherits everything from AbstractService and adds no members.
 */
package com.raltavan.bledevices;

final class SmartcardService extends AbstractService {}
