/*
 * Declares no fields or methods, so it currently provides nothing.
 */
package com.weldarix.akashaapp.newAudioPlayer.utilites;

public class AudioPlayerUtilites {
}
