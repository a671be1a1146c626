/*
 * Represents an open session on a reader's card, identified by the handle returned on connect.
 * Construction registers a listener with the reader's environment that marks the token inactive
 * and unregisters itself once its reader is reported removed. getObjects and refresh send the
 * handle back to the service and build their results from the JSON replies.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Token {
	public JSONArray infos;
	public final String handle;
	/**
	 * Matches readers by name rather than identity, so a different Reader instance carrying the
	 * same name also deactivates this token.
	 */
	public final ReaderEvents readerListener;
	public final Reader reader;
	public final Pin[] pins;
	public JSONObject info;
	public boolean active;

	public Token(Reader pReader,JSONObject pInfo, String pHandle) throws com.fenlelia.scmapi.SCMException {

		infos = pInfo.optJSONArray("infos");
		handle = pHandle;
		reader = pReader;
		String fll = pInfo.optString("id3FacialLicense", null);

		SCMEnvironment environment = pReader.environment;
		readerListener = new ReaderEvents() {
			final Token token = Token.this;

			@Override
			public final void onReaderRemoved(Reader pReader) {
				if(pReader.info.optString("name").equals(token.reader.info.optString("name"))) {
					token.active = false;
					environment.removeReaderEvents(token.readerListener);
				}
			}
		};
		// From here the environment's listener list holds this Token until a removal event for its
		// reader arrives.
		environment.addReaderEvents(readerListener);
		active = true;
		// One Pin per entry of infos, indexed by position; an absent array gives zero pins and
		// leaves info null.
		int pinLen = infos != null ? infos.length() : 0;
		pins = new Pin[pinLen];

		for(int i=0; i < pinLen; i++) {
			pins[i] = new Pin(this, i);
		}
		if(pinLen != 0) {
			try {
				// The first entry describes the token; a non-object entry fails with SCMException
				// and the cause is dropped.
				info = infos.getJSONObject(0);
			} catch(Exception e) {
				throw new com.fenlelia.scmapi.SCMException("Data Invalid Object");
			}
		}
	}

	public final Reader getReader() {
		return reader;
	}

	public final JSONArray getInfos() {
		return infos;
	}

	/**
	 * Brings the token infos up to date before an operation that depends on the PIN state.
	 */
	public final void unPending() {
		refresh();
	}

	public final ArrayList<TokenObject> getObjects() {
		try {
			SCMEnvironment env = reader.environment;
			String url = "/dyn/get_token_objects?env=";

			String aParams = env.name + "&token=" + handle;
			try {
				String response = HttpClient.request(env.readerIndex, url, aParams, true);
				JSONObject jsonObj = new JSONObject(response);
				JSONArray aJSONArray = jsonObj.getJSONArray("objects");
				ArrayList<TokenObject> tokenObjects = new ArrayList<>();
				for(int i=0; i < aJSONArray.length(); i++) {
					JSONObject jobj = aJSONArray.getJSONObject(i);
					// Types are matched exactly: an object of any other type is skipped silently,
					// but a key with an unknown algorithm throws and discards the whole list.
					if(jobj.getString("type").equals("certificate")) {
						tokenObjects.add(new Certificate(jobj, this));
					} else if(jobj.getString("type").equals("publicKey")) {
						if(jobj.getString("keyAlg").equals("RSA")) {
							tokenObjects.add(new PublicKeyRSA(jobj, this));
						} else if(jobj.getString("keyAlg").equals("ECDSA")) {
							tokenObjects.add(new PublicKeyEC(jobj, this));
						} else {
							throw new com.fenlelia.scmapi.SCMException("Unsupported  key algorithm" + jobj.getString("keyAlg"));
						}
					} else if(jobj.getString("type").equals("privateKey")) {
						if(jobj.getString("keyAlg").equals("RSA")) {
							tokenObjects.add(new PrivateKeyRSA(jobj, this));
						} else if(jobj.getString("keyAlg").equals("ECDSA")) {
							tokenObjects.add(new PrivateKeyEC(jobj, this));
						} else {
							throw new com.fenlelia.scmapi.SCMException("Unsupported  key algorithm" + jobj.getString("keyAlg"));
						}
					} else if(jobj.getString("type").equals("dataContainer")) {
						tokenObjects.add(new DataContainer(jobj, this));
					}
				}
				return tokenObjects;
			} catch(com.fenlelia.scmapi.SCMException e) {
				throw e;
			} catch(Exception e) {
				throw new com.fenlelia.scmapi.SCMException("SCWS communication error", e);
			}
		} catch(com.fenlelia.scmapi.SCMException e) {
			// sneakyThrow lets the checked SCMException escape a method that declares nothing.
			throw sneakyThrow(e);
		}
	}

	public final void refresh() {
		try {
			SCMEnvironment env = reader.environment;
			String url = "/dyn/get_token_info?env=";

			String aParams = env.name + "&token=" + handle;
			try {
				String response = HttpClient.request(env.readerIndex, url, aParams, true);
				JSONObject jsonObj = new JSONObject(response);
				JSONObject tkInfo = jsonObj;

				this.infos = tkInfo.getJSONArray("infos");
				// Unlike the constructor, refresh requires a non-empty infos array, otherwise
				// getJSONObject throws and the error becomes SCMException; pins is not rebuilt and
				// keeps its length from construction.
				this.info = this.infos.getJSONObject(0);
				String fll = tkInfo.optString("id3FacialLicense", null);
			} catch(com.fenlelia.scmapi.SCMException e) {
				throw e;
			} catch(Exception e) {
				throw new com.fenlelia.scmapi.SCMException("SCWS communication error", e);
			}
		} catch(com.fenlelia.scmapi.SCMException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable pThrown) throws T {
		throw (T) pThrown;
	}
}
