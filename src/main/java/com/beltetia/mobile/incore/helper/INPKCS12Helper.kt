/*
 * Declares an empty class with no members or behaviour here.
 */
package com.beltetia.mobile.incore.helper

class INPKCS12Helper
