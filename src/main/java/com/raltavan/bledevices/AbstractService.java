/*
 * Base of the GATT services a DoKey device offers (management, smart card).
 */
package com.raltavan.bledevices;

abstract class AbstractService {
}
