/*
 * Receives reader events; when the reader holds a card it connects and passes the resulting Token
 * to readerCallback.
 */
package com.beltetia.mobile.mwallet.manager

import android.content.Context
import android.nfc.NfcAdapter
import com.fenlelia.scmapi.Reader
import com.fenlelia.scmapi.ReaderEvents
import com.fenlelia.scmapi.Token
import com.fenlelia.scmapiembed.SCMEmbedEnvironment

class CardReaderManager: ReaderEvents {

    /**
     * If unset, the card is still connected but the token goes nowhere.
     */
    var readerCallback: ((Token) -> Unit)? = null

    override fun onReaderChanged(reader: Reader) {
        if (reader.isCard()) {
            val token = reader.connect()
            readerCallback?.invoke(token)
        }
    }

    companion object {

        val environment: SCMEmbedEnvironment
            get() = SCMEmbedEnvironment.getInstance()

        fun isNfcReaderAvailable(context: Context): Boolean {
            // True with an NFC adapter or at least one reader in the shared environment.
            return NfcAdapter.getDefaultAdapter(context) != null || environment.readers.isNotEmpty()
        }

    }

}
