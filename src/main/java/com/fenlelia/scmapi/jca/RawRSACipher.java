/*
 * Reuses every RSACipher behaviour unchanged under its own class name.
 */
package com.fenlelia.scmapi.jca;

public final class RawRSACipher extends RSACipher {}
