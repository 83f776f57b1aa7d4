/*
 * Empty marker type with no fields; an instance carries only its class.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnResetAudioPlayer {
}
