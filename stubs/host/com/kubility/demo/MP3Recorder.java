package com.kubility.demo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for a device library (microphone and MP3 encoder): start() creates the file at path,
 * stop() writes a short placeholder recording into it and closes it; getMicSoundSize() reports a
 * fixed quiet level.
 */
public class MP3Recorder {

	private final String path;
	private final int sampleRate;
	private FileOutputStream out;

	public MP3Recorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public void start() {
		try {
			out = new FileOutputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (out == null) {
			return;
		}
		try {
			out.write(("stand-in recording, " + sampleRate + " Hz").getBytes("utf-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}

	public int getMicSoundSize() {
		return 0;
	}
}
