/*
 * Stand-in for the Getui push SDK's pass-through message, which no registry serves: holds the
 * payload bytes handed to GTIntentService.onReceiveMessageData.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
