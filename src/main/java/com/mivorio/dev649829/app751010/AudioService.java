/*
 * Holds the playback state names that broadcasts compare by name().
 */
package com.mivorio.dev649829.app751010;

/**
 * The audio player's states, as its broadcasts name them.
 */
public class AudioService {
    public enum PlaybackState {
        Paused
    }
}
