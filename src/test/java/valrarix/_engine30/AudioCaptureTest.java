package valrarix._engine30;

import static org.junit.Assert.*;

import android.media.audiofx.Visualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioCaptureTest.RangedVisualizer.class)
public class AudioCaptureTest {
	/** Robolectric's Visualizer, with the capture sizes a device reports. */
	@Implements(Visualizer.class)
	public static class RangedVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() { return new int[] {128, 1024}; }
	}

	final byte[] wave = new byte[128], fft = new byte[128];

	@Test
	public void levelsWaveformAndFftComeFromTheVisualizerUntilSilenceLasts() throws Exception {
		AudioCapture capture = new AudioCapture(AudioCapture.MODE_BOTH, 64, RuntimeEnvironment.getApplication());
		Visualizer visualizer = ReflectionHelpers.getField(capture, "visualizer");
		((ShadowVisualizer) Shadow.extract(visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override public int getWaveForm(byte[] out) { System.arraycopy(wave, 0, out, 0, out.length); return 0; }
			@Override public int getFft(byte[] out) { System.arraycopy(fft, 0, out, 0, out.length); return 0; }
		});
		capture.start2();

		// samples are unsigned: 0xC0 is a quarter above the middle
		Arrays.fill(wave, (byte) 0xC0);
		fft[2] = 40;
		assertEquals(192f, capture.getAverageLevel(), 0f);
		assertEquals(64, capture.getScaledData(1, 1)[0]);
		assertEquals(40, capture.getScaledData(AudioCapture.MODE_FFT, 1, 1, false)[2]);
		// 8 x 4 texture, in rows of 8 pixels from the top: the level 192 of 256 lights three of the
		// four rows of each column
		Vector4 on = new Vector4(1, 1, 1, 1), off = new Vector4(0, 0, 0, 0);
		byte[] texture = new byte[8 * 4 * 4];
		assertTrue(capture.drawWaveform(texture, 8, 4, on, off));
		for (int y = 0; y < 4; y++) assertEquals("row " + y, y < 3 ? -1 : 0, texture[(3 - y) * 32 + 28]);
		// 4 x 8 spectrum: the first column's bar rises one row from the middle
		texture = new byte[4 * 8 * 4];
		assertTrue(capture.drawFft(texture, 4, 8, on, off));
		for (int y = 0; y < 8; y++) assertEquals("row " + y, y == 4 ? -1 : 0, texture[(7 - y) * 16]);

		// silence (0x80, and an empty spectrum) still counts as captured until the timeout
		Arrays.fill(wave, (byte) 0x80);
		Arrays.fill(fft, (byte) 0);
		assertEquals(128, capture.getWaveform().length);
		assertEquals(128f, capture.getAverageLevel(), 0f);
		ReflectionHelpers.setStaticField(AudioCapture.class, "SILENCE_TIMEOUT_MS", 50L);
		try {
			Thread.sleep(100);
			assertEquals(0, capture.getWaveform().length);
			wave[5] = 0x7F;
			fft[2] = 40;
			assertEquals(128, capture.getWaveform().length);
		} finally {
			ReflectionHelpers.setStaticField(AudioCapture.class, "SILENCE_TIMEOUT_MS", 3000L);
		}
		capture.release();
	}
}
