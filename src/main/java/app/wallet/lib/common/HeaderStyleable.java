/*
 * The attributes of the Header view, in the index order in which Header reads them.
 */
package app.wallet.lib.common;

import mc.gouv.mconnect.R;

public final class HeaderStyleable {
    public static final int[] HEADER = R.styleable.Header;

    private HeaderStyleable() {
    }
}
