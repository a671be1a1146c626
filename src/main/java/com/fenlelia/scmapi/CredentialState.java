/*
 * Mutable snapshot of a PIN credential's remaining PIN and biometric tries plus the last error,
 * refreshed from the token's info JSON.
 */
package com.fenlelia.scmapi;

import org.json.JSONObject;

/**
 * 它提供有关指定凭据当前状态的信息。
 */
public final class CredentialState {

    public int pinTriesLeft;
    public int bioTriesLeft;
    public SCMException error;
    public String errorMessage;

    /**
     * 更新凭据状态
     *
     * @param pin          处于状态的Pin
     * @param error        发生的任何错误
     * @param errorMessage 任何可选的错误消息
     */
    public final void update(Pin pin, SCMException error, String errorMessage) {
        // Reads the entry at the PIN's index in the token infos. pinTriesLeft becomes 0 when its
        // key is missing, and bioTriesLeft becomes -1 when there is no bioFacial object or it has
        // no triesLeft.
        JSONObject elementInfo = pin.getToken().getInfos().optJSONObject(pin.getIndex());
        JSONObject bioInfo = null;
        if (elementInfo != null) {
            pinTriesLeft = elementInfo.optInt("pinTriesLeft");
            bioInfo = elementInfo.optJSONObject("bioFacial");
        }
        bioTriesLeft = bioInfo != null ? bioInfo.optInt("triesLeft", -1) : -1;

        this.error = error;
        this.errorMessage = errorMessage;
    }

}
