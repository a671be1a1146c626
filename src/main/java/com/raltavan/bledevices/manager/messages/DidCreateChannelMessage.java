/*
 * Manager message with no fields of its own. Its text comes from AbstractManagerMessage.toString,
 * using this class's name.
 */
package com.raltavan.bledevices.manager.messages;

public class DidCreateChannelMessage extends AbstractManagerMessage{

}
