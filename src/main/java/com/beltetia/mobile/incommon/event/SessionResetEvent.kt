/*
 * An empty class, used only as the event value that CommonSessionManagerImpl posts on its bus when
 * the timeout fires.
 */
package com.beltetia.mobile.incommon.event

class SessionResetEvent
