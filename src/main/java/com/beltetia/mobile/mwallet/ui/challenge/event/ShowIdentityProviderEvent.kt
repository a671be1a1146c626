/*
 * Event class with no data; its type alone is the whole message.
 */
package com.beltetia.mobile.mwallet.ui.challenge.event

class ShowIdentityProviderEvent
