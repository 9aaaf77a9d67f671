/*
 * Message callback contract; sendMessage forwards to receiveMessage, so implementers supply
 * receiveMessage and allowInteraction.
 */
package com.dortaria.universal.custom;

interface CustomZoomMessageReceiver {
    void receiveMessage(String message, CustomAppFragment.MessageType type);

    default void sendMessage(String message, CustomAppFragment.MessageType type) {
        receiveMessage(message, type);
    }

    void allowInteraction();
}
