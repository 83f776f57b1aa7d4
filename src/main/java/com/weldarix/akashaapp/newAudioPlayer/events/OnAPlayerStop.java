/*
 * Holds no data. Only its type tells receivers which event it is.
 */
package com.weldarix.akashaapp.newAudioPlayer.events;

public class OnAPlayerStop {
}
