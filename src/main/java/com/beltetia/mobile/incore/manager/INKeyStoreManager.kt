/*
 * Empty interface; its implementation offers decryption only as a class member.
 */
package com.beltetia.mobile.incore.manager

interface INKeyStoreManager {
}
