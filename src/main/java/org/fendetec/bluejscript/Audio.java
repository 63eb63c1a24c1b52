package org.fendetec.bluejscript;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays an audio file passsed in as an URL.
 * 
 */

public class Audio
{
	Clip line = null;

	public void play(URL url) throws IOException, LineUnavailableException,
			UnsupportedAudioFileException
	{
		AudioFormat af = AudioSystem.getAudioFileFormat(url).getFormat();
		DataLine.Info di = new DataLine.Info(Clip.class, af);
		// Only the latest clip is kept, so the previous one is closed to free its line.
		if (line != null) line.close();
		line = (Clip) AudioSystem.getLine(di);
		AudioInputStream ais = AudioSystem.getAudioInputStream(url);
		// The clip holds the whole sound once opened, so the stream can be closed.
		try { line.open(ais); } finally { ais.close(); }
		line.start();
	}
}
