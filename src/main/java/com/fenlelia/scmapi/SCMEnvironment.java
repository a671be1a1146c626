/*
 * Holds one environment's reader list and listener set and keeps them current by polling.
 * startPolling runs a thread that repeatedly calls updateEnvironment, which fetches one reader's
 * information on a worker thread, matches it to a known reader by name, and notifies a snapshot of
 * listeners about an addition, removal or state change. The stopped flag ends the loop.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmiddleware.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONObject;

public abstract class SCMEnvironment {
	public
	String name;
	/**
	 * Holds Reader instances; updateEnvironment adds and removes entries by matching their "name"
	 * field.
	 */
	public ArrayList readers;
	public
	Cipher aesCipher;
    public java.security.PublicKey publicKey;
	public int readerIndex = -1;
	public long lastUpdate;
	/**
	 * Set by the polling thread on any failure other than a timeout; once true the loop exits, and
	 * nothing here resets it.
	 */
	public boolean stopped = false;
	
	/**
	 * Holds ReaderEvents objects; every access synchronises on the list itself.
	 */
	public final ArrayList listeners = new ArrayList();
	
	public static void updateEnvironment(SCMEnvironment environment) throws InterruptedException, ExecutionException {
		Log.d("idoss__env", environment.getClass().getSimpleName() + " updateEnv");
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The task runs on its own thread while this call blocks on get, so a failure inside it
		// arrives as an ExecutionException whose cause is the original error; startPolling checks
		// that cause.
		Future<?> future = executor.submit(new EnvironmentUpdateTask(environment, 1));
		JSONObject infos;
		try {
			infos = (JSONObject)future.get();
		} finally {
			// One thread per call: it ends with the call.
			executor.shutdown();
		}

		if(infos!=null) {

			ArrayList listeners;
			synchronized(environment.listeners) {
				// Callbacks iterate a copy so that a listener may add or remove listeners during
				// the call, as Token's listener removes itself, without disturbing the loop.
				listeners = new ArrayList(environment.listeners);
			}

			String wId = infos.optString("name");

			Reader reader = null;
			boolean changed = true;
			int readerIndex;
			for(readerIndex = 0; readerIndex < environment.readers.size(); readerIndex++) {
				if(((Reader)environment.readers.get(readerIndex)).info.optString("name").equals(wId)) {
					reader = (Reader)environment.readers.get(readerIndex);
					boolean sameStatus = ((Reader)environment.readers.get(readerIndex)).info.optString("status").equals(infos.optString("status"));
					boolean sameIsCard = ((Reader)environment.readers.get(readerIndex)).info.optBoolean("card") == infos.optBoolean("card");
					// A reader counts as changed only when status or card presence differ, while
					// its info is replaced either way. Example: stored "ok" with a card, new
					// "mute" with a card gives changed true.
					changed = ! sameStatus || ! sameIsCard;
					reader.info = infos;
					break;
				}
			}
			if(reader == null) {
				Log.i("idoss__env", environment.getClass().getSimpleName() + " Reader added: " + wId);
				Reader wReader = new Reader(environment, infos);
				environment.readers.add(wReader);
				for(Object listener : listeners) {
					((ReaderEvents)listener).onReaderAvailable(wReader);
				}
			} else {
				if(changed) {
					// getStatus now reads the new info, so "mute" from the example leads to
					// onReaderChanged, whose default does nothing because the status is not OK.
					if(reader.getStatus() == Reader.Status.UNAVAILABLE) {
						// An unavailable reader leaves the list and listeners get onReaderRemoved;
						// a failing listener is logged and the rest still run.
						environment.readers.remove(environment.readers.get(readerIndex));
						
						Log.i("idoss__env", environment.getClass().getSimpleName() + " Reader removed: " + wId);
					for(Object listener : listeners) {
						try {
								((ReaderEvents)listener).onReaderRemoved(reader);
						} catch(Exception e) {
								Log.e("idoss__env", environment.getClass().getSimpleName() + " Listener: " + ((ReaderEvents)listener).getClass().getSimpleName() + " could not remove reader", e);
							}
						}
					} else {
						Log.i("idoss__env", environment.getClass().getSimpleName() + "Reader state changed: " + wId);
					for(Object listener : listeners) {
						try {
								((ReaderEvents)listener).onReaderChanged(reader);
						} catch(Exception e) {
								Log.e("idoss__env", environment.getClass().getSimpleName() + " Listener : " + ((ReaderEvents)listener).getClass().getSimpleName() + " could not update reader", e);
							}
						}
					}
				} else {
					Log.i("idoss__env", environment.getClass().getSimpleName() + "Reader event skipped: state did not change");
				}
			}
		}
	}

	public final String getName() {
		return name;
	}

	public final int getReaderIndex() {
		return readerIndex;
	}

	public final void addReaderEvents(ReaderEvents listener) {
		// Null is ignored; being a list, the same listener added twice is notified twice, and each
		// removeReaderEvents call drops one occurrence.
		if(listener == null) {
			return;
		}
		Log.i("idoss__env", getClass().getSimpleName() + " Reader event listener added: " + listener.getClass().getName());
		synchronized(this.listeners) {
			this.listeners.add(listener);
		}
	}

	public final byte[] cipherFinal(byte[] pIn) throws com.fenlelia.scmapi.SCMException {
		// The cipher must already be set and initialised; null gives an SCMException. Per
		// javax.crypto, doFinal completes the current operation and resets the cipher to its
		// initialised state for the next call.
		Cipher aes = aesCipher;
		if(aes == null) {
			throw new SCMException("no AES key");
		}
		try {
			byte[] aOutput = aes.doFinal(pIn);
			return aOutput;
		} catch(BadPaddingException | IllegalBlockSizeException e) {
			throw new SCMException("SCWS communication error", e);
		}
	}

	public final void startPolling() throws com.fenlelia.scmapi.SCMException {
		try {
			Thread eventPolling = new Thread() {
				final SCMEnvironment environment = SCMEnvironment.this;

				@Override
				public final void run() {
					// The loop leaves only through stopped; a SocketTimeoutException cause is
					// treated as an idle period and polling resumes at once.
					while(!environment.stopped) {
						try {
							SCMEnvironment.updateEnvironment(environment);
						} catch (Exception e) {
							if (e.getCause() instanceof java.net.SocketTimeoutException) {
								Log.d("idoss__env", "SCMEmbedEnvironment scm environment timeout");
								continue;
							}
							Log.d("idoss__env", "the environment " + environment.name + " no longer seems to exist: stop event polling.", e);
							environment.stopped = true;
						}
					}
				}
			};
			Log.d("idoss__env", getClass().getSimpleName() + " scm environment polling");
			eventPolling.start();
		} catch(Exception e) {
			throw new SCMException("SCWS communication error", e);
		}
	}

	public final void removeReaderEvents(ReaderEvents listener) {
		if(listener == null) {
			return;
		}
		Log.i("idoss__env", getClass().getSimpleName() + " Reader event listener removed: " + listener.getClass().getName());
		synchronized(this.listeners) {
			this.listeners.remove(listener);
		}
	}
}
