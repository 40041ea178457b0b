/*
 * Base for payloads: subclasses keep received raw bytes in data and supply their length, outgoing
 * bytes and description.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

public abstract class PayloadMessage {

    byte[] data;
    int length;

    public PayloadMessage(){

    }

    public PayloadMessage(byte[] data) {

        this.data = data;
        this.length = data.length;
    }


    public abstract short getLength();

    public abstract byte[] getDataBytes();

    public abstract String getDescription();

}
