package com.beltetia.mobile.incommunication.model

import java.io.IOException

/**
 * Exception for a missing network
 */
class NoNetworkException : IOException()
