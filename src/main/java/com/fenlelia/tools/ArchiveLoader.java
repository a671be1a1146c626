/*
 * Reads a stream to its end into a byte array, returning null for a null stream or a failed read;
 * the stream is left open for the caller to close.
 */
package com.fenlelia.tools;

import com.fenlelia.scmiddleware.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ArchiveLoader {

	public static byte[] readStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				// Reads up to 16384 bytes per call.
				byte[] buffer = new byte[0x4000];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count;
				while (true) {
					count = inputStream.read(buffer, 0, buffer.length);
					if (count == -1) {
						break;
					}
					baos.write(buffer, 0, count);
				}
				return baos.toByteArray();
			} catch (IOException e) {
				// can not read data
				Log.i("idoss__web", "ArchiveLoader failed to read data");
			}
		}
    	return null;
	}

}
