/*
 * A single shared LiveDataBus instance typed to String values.
 */
package com.beltetia.mobile.incommon.ui.codeboxes

import com.beltetia.mobile.incommon.livedata.LiveDataBus

object CodeBoxesLiveDataBus : LiveDataBus<String>()
