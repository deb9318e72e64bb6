/*
 * Plays sound files located through CircuitFileManager with MediaPlayer and stops them, with or
 * without a fade. playSound keeps one current player in the static soundMP and releases it before
 * starting the next one. playParallelSound returns an independent player that the caller must stop
 * and release. Fading lowers the volume from a Timer thread.
 */
package com.oblavan.furetutils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CircuitSounds {

	/**
	 * The player started by the last playSound call; null when there is none.
	 */
	static MediaPlayer soundMP;
	public static void stopSound(final MediaPlayer mp, boolean fadeout)
	{
		if (mp!=null && mp.isPlaying())
		{			
			if (fadeout)
			{
				// Lower the volume step by step, then stop the player
				final float deltaVolume = 1.0f / 10;
				// A daemon timer, so a pending fade does not keep the process alive.
				final Timer timer = new Timer(true);
				final SoundVolume volume = new SoundVolume();
				volume.volume = 1.0f;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						volume.volume -= deltaVolume;
						mp.setVolume(volume.volume, volume.volume);
						// Cancelling the timer from inside its own task ends the repeats after
						// this tick.
						if (volume.volume <= 0.0f) {
							timer.cancel();
							timer.purge();
							mp.stop();
						}
					}
				}, 50, 50);
			}
			else {
				mp.stop();
			}
		}
		
	}
	public static void stopSound()
	{
    	stopSound(soundMP, false);
    	// Releasing frees the player's resources, and clearing soundMP keeps a later stop from
    	// touching a released player.
    	if (soundMP!=null)
    		soundMP.release();
        
    	soundMP=null;
	}
    
    
    public static MediaPlayer playSound(final CircuitFileManager fileManager, String filename, boolean looping)
    {
        return  playSound(fileManager,filename,looping,AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Stops and releases the previous current sound without fading before starting and recording
     * the new one.
     */
    public static MediaPlayer playSound(final CircuitFileManager fileManager, String filename, boolean looping, int audioStream)
    {
    	stopSound();

    	soundMP=playParallelSound(fileManager,filename,looping,audioStream);
    	return soundMP;
    }

    public static MediaPlayer playSound(File baseDirectory, String filename, boolean looping)
    {
        return  playSound(baseDirectory,filename,looping,AudioManager.STREAM_MUSIC);
    }

    public static MediaPlayer playSound(File baseDirectory, String filename, boolean looping, int audioStream)
    {
        return  playSound(new CircuitFileManager(baseDirectory),filename,looping,audioStream);
    }

    public static MediaPlayer playParallelSound(final CircuitFileManager fileManager, String filename, boolean looping)
    {
        return  playParallelSound(fileManager,filename,looping,AudioManager.STREAM_MUSIC);
    }

    public static MediaPlayer playParallelSound(final CircuitFileManager fileManager, String filename, boolean looping, int audioStream)
    {
    	MediaPlayer mp=null;
        try {
            mp = new MediaPlayer();

            // On any failure the exception is printed and the player is still returned, possibly
            // unprepared, or null if construction failed.
            FileInputStream fis=new FileInputStream(fileManager.getFileInFilesPath(filename));

            mp.setDataSource(fis.getFD());

            mp.setLooping(looping);
            mp.setAudioStreamType(audioStream);

            mp.prepare();
            mp.start();
            fis.close();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return mp;
    }
    
    /**
     *Class to support sound's fadeout 
     */

    public static class SoundVolume {
        /**
         * Mutable so the anonymous TimerTask can lower it across ticks, since captured locals must
         * be effectively final.
         */
        public float volume = 1.0f;
    }
    
    
    
}
