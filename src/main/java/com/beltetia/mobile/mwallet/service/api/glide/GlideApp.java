/*
 * Declares a final class with no members and no behaviour of its own.
 */
package com.beltetia.mobile.mwallet.service.api.glide;

public final class GlideApp {
}
