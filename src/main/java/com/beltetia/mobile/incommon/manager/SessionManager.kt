/*
 * Empty interface that CommonSessionManagerImpl implements and BaseActivity.getSessionManager
 * returns.
 */
package com.beltetia.mobile.incommon.manager

interface SessionManager
