package com.nokia.mid.sound;

/**
 * Stand-in for the phone's tone player, a device: it keeps the tone data, gain and playing state
 * that Main sets, and plays nothing.
 */
public class Sound
{
    private final byte[] data;
    private final int type;
    private int gain;
    private boolean playing;

    public Sound(byte[] data, int type)
    {
        this.data = data;
        this.type = type;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public void play(int loops)
    {
        playing = true;
    }

    public void stop()
    {
        playing = false;
    }
}
