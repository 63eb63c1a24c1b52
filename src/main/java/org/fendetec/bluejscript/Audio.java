package org.fendetec.bluejscript;

import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;

/**
 * Plays an audio file passsed in as an URL.
 * 
 */

public class Audio
{
	static Class clipClass;

	javax.sound.sampled.Clip line = null;

	public void play(URL url) throws java.io.IOException, javax.sound.sampled.LineUnavailableException,
			javax.sound.sampled.UnsupportedAudioFileException
	{
		AudioFormat af = AudioSystem.getAudioFileFormat(url).getFormat();
		DataLine.Info di = new DataLine.Info(clipClass != null ? clipClass : (clipClass = classForName("javax.sound.sampled.Clip")),
				af);
		// Only the latest clip is kept, so the previous one is closed to free its line.
		if (line != null) line.close();
		line = (javax.sound.sampled.Clip) AudioSystem.getLine(di);
		AudioInputStream ais = AudioSystem.getAudioInputStream(url);
		// The clip holds the whole sound once opened, so the stream can be closed.
		try { line.open(ais); } finally { ais.close(); }
		line.start();
	}

	static Class classForName(java.lang.String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
