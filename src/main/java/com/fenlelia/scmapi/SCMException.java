/*
 * Checked error for this API carrying a numeric code, 5 unless given; with an explicit code, ("x",
 * 7) gives message "x[7]" and detail "x".
 */
package com.fenlelia.scmapi;

public class SCMException extends Exception {

	public final long errorCode;

	public SCMException(String pMsg) {
		super(pMsg);
		errorCode = 5;
	}

	public SCMException(String pMsg, long pErrorCode) {
		super(pMsg + "[" + pErrorCode + "]");
		detail = pMsg;
		errorCode = pErrorCode;
	}

	public SCMException(String pMsg, Exception pE) {
		super(pMsg, pE);
		errorCode = 5;
	}

	public String detail;
}
