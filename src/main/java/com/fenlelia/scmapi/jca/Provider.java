/*
 * JCA provider whose constructor passes a null name, version 0 and null info to
 * java.security.Provider.
 */
package com.fenlelia.scmapi.jca;

// Java Cryptography Architecture (JCA) Provider.
public final class Provider extends java.security.Provider
{
    protected Provider()
    {
        super((String)null, 0, (String)null);
    }
}
