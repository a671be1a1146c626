/*
 * Callback interface whose defaults route events: an added reader is passed to onReaderAvailable, a
 * ready card on available or changed readers triggers onCardReady, and a changed reader without a
 * card triggers onReaderRemoved.
 */
package com.fenlelia.scmapi;

public interface ReaderEvents {

	public default void onReaderAdded(Reader pReader) {
		onReaderAvailable(pReader);
	}

	public default void onReaderRemoved(Reader pReader) {

	}

	public default void onReaderAvailable(Reader pReader) {
		if(pReader.isCard()) {
			if(pReader.getStatus() == Reader.Status.OK) {
				onCardReady(pReader);
			}
		}
	}

	public default void onReaderChanged(Reader pReader) {
		if(pReader.isCard()) {
			if(pReader.getStatus() == Reader.Status.OK) {
				onCardReady(pReader);
			}
		}
		if(! pReader.isCard()) {
			onReaderRemoved(pReader);
		}
	}

	public default void onCardReady(Reader pReader) {

	}
}
