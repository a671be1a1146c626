package com.raltavan.bledevices;

/**
 * Device Management service.
 */
final class ManagementService extends AbstractService {
}
