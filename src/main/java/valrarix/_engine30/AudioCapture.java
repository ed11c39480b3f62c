/*
 * Captures the device's audio output through an Android Visualizer and turns it into levels,
 * scaled integer arrays and RGBA textures for drawing. The constructor sizes the buffers and
 * leaves the Visualizer disabled; start2 enables it, and stop2 and release end capture.
 * captureData2, or any reader asked to force an update, runs hasSignal to copy fresh data into the
 * shared buffers. That result gates the buffer readers: after a failed capture they return empty
 * arrays or false. Level getters compute once per capture, tracked by levelsValid, and keep a
 * rolling 16-slot min/max history.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Build;

/*
 *  Captures waveform and/or FFT data of the global audio output through a Visualizer.
 */
@SuppressLint("NewApi")
public class AudioCapture
{
	/**
	 * How long, in milliseconds, an all-silent buffer still counts as a good capture, measured
	 * from the last capture with sound or from start2.
	 */
	private static long SILENCE_TIMEOUT_MS = 3000;

	/**
	 * MODE_WAVEFORM fills only waveform. MODE_FFT puts the FFT into that same waveform buffer.
	 * MODE_BOTH fills waveform and the separate fftBytes.
	 */
	public static final int MODE_WAVEFORM = 0;
	public static final int MODE_FFT = 1;
	public static final int MODE_BOTH = 2;

	private final Context context;
	
	private Visualizer visualizer;        
	private int mode = MODE_WAVEFORM;

	/**
	 * Zero-length arrays, together with emptyFft, are returned instead of the buffers when the
	 * latest capture failed, so callers can loop over the result without a null check.
	 */
	private byte[] emptyWaveform = new byte[0];
	/**
	 * Main capture buffer of capSize bytes; in MODE_FFT it holds FFT data, not a waveform.
	 */
	private byte[] waveform;
	private int[] waveformInts;

	/**
	 * Allocated only in MODE_BOTH and null in the other modes.
	 */
	private byte[] fftBytes;
	private int[] fftInts;

	private int[] emptyFft = new int[0];

	private float averageLevel = 0f;
	private float minLevel = 0f;
	private float maxLevel = 0f;
	private int historyIndex = 0;
	private long lastHistoryTime = 0;
	/**
	 * Lowest and highest average seen in each slot. A value of -1 marks an unused slot, and each
	 * slot collects readings for at least 250 ms before historyIndex moves on.
	 */
	private float[] minHistory = new float[16];
	private float[] maxHistory = new float[16];

	private float volume = 0f;

	/**
	 * Result of the latest hasSignal call; readers recapture while it is false.
	 */
	private boolean captured = false;
	private boolean levelsValid = false;

	/**
	 * Time of the last capture with sound, or of the last start2, used for the silence timeout.
	 */
	private long lastSoundTime;

	/**
	 * capSize is clamped into the Visualizer's supported range, so a request of 4096 with a range
	 * of 128..1024 becomes 1024.
	 */
	public AudioCapture( int mod, int capSize, Context con )
	{
		mode = mod;
		context = con;

		if( Build.VERSION.SDK_INT < 9 )
			throw new RuntimeException( "AudioCapture only available on SDK 9 and higher!" );
		
		int[] captureSizeRange = Visualizer.getCaptureSizeRange();
		
		if( capSize < captureSizeRange[0] ) capSize = captureSizeRange[0];
		if( capSize > captureSizeRange[1] ) capSize = captureSizeRange[1];
		
		// Slots still at -1 are skipped when updateAverageLevel rebuilds the range.
		for( int index = 0; index < 16; index += 1 )
		{
			minHistory[index] = -1;
			maxHistory[index] = -1;
		}
		
		waveform = new byte[capSize];
		waveformInts = new int[capSize];
		
		/*
		 * separate FFT buffers are only needed when capturing both:
		 */
		if( mode == MODE_BOTH )
		{
			fftBytes = new byte[capSize];
			fftInts = new int[capSize];
		}
		
		visualizer = null;
		
        try
        {
        	visualizer = new Visualizer( 0 ); 
        	
		    if( visualizer != null )
		    {
			    // The capture size can only be changed while the Visualizer is disabled, so an
			    // enabled instance is switched off first.
			    if( visualizer.getEnabled() )
			        visualizer.setEnabled( false );
			    
			    visualizer.setCaptureSize( waveform.length );
		    }

        }  catch ( UnsupportedOperationException e ) 
        {
            // If the Visualizer constructor throws, visualizer stays null and every later capture
            // reports failure.
            SysLog.logError( "AudioCapture: Visualizer cstor UnsupportedOperationException" );
        } catch ( IllegalStateException e ) 
        {
            SysLog.logError( "AudioCapture: Visualizer cstor IllegalStateException" );
        } catch ( RuntimeException e ) 
        {
            SysLog.logError( "AudioCapture: Visualizer cstor RuntimeException" );
        }
	}

	public void start2()
	{
		if( visualizer != null )
		{
			try
			{
				// lastSoundTime is reset on enable, so the silence timeout counts from this start
				// rather than from before a stop.
				if( visualizer.getEnabled() == false)
				{
					visualizer.setEnabled( true );
					lastSoundTime = System.currentTimeMillis();
				}

			}
			catch ( IllegalStateException e ){ SysLog.logError( "AudioCapture: start() IllegalStateException" ); }
		}
	}

	public void stop2()
	{
		if( visualizer != null )
		{
			try
			{
				if( visualizer.getEnabled() )
					visualizer.setEnabled( false );

			}
			catch ( IllegalStateException e ){ SysLog.logError( "AudioCapture: stop() IllegalStateException" ); }
		}
	}

	public void release()
	{
		if( visualizer != null )
		{
			// With the field null, start2 and stop2 do nothing and captures fail from then on.
			visualizer.release();
			visualizer = null;
		}
	}

	public void captureData2()
	{
		// Refreshes the buffers and volume; clearing levelsValid makes the next level getter
		// recompute from the new data.
		captured = hasSignal();
		levelsValid = false;
	}
	
	/**
	 * Last value computed by hasSignal, 0 before the first capture.
	 */
	public float getVolume()
	{
		return volume;
	}

	public float getMinLevel()
	{
		return getMinLevel( false );
	}
	
	/**
	 * forceUpdate recaptures before computing; otherwise the level already computed for the
	 * current capture is reused.
	 */
	public float getMinLevel( boolean forceUpdate )
	{
		if( !levelsValid || forceUpdate )
			updateAverageLevel( forceUpdate );

		return minLevel;
	}

	public float getMaxLevel()
	{
		return getMaxLevel( false );
	}

	public float getMaxLevel( boolean forceUpdate )
	{
		if( !levelsValid || forceUpdate )
			updateAverageLevel( forceUpdate );

		return maxLevel;
	}

	public float getMinLevelFiltered()
	{
		return getMinLevelFiltered( false );
	}
	
	public float getMinLevelFiltered( boolean forceUpdate )
	{
		if( !levelsValid || forceUpdate )
			updateAverageLevel( forceUpdate );

		// A spread under 31 on the 0..255 scale counts as too flat, so the full-range bound is
		// returned instead. Min 120 and max 140 give a spread of 20, so 0 is returned here and 255
		// from the max getter.
		if( (maxLevel - minLevel ) < 31 )
		{
			return 0;
		}

		return minLevel;
	}
	
	public float getMaxLevelFiltered()
	{
		return getMaxLevelFiltered( false );
	}

	public float getMaxLevelFiltered( boolean forceUpdate )
	{
		if( !levelsValid || forceUpdate )
			updateAverageLevel( forceUpdate );

		if( (maxLevel - minLevel ) < 31 )
		{
			return 255;
		}

		return maxLevel;
	}

	public float getAverageLevel()
	{
		return updateAverageLevel( false );
	}

	/**
	 * Returns 0 in MODE_FFT, where the buffer holds no waveform. Otherwise it averages the capture
	 * and folds the average into the current history slot and into minLevel and maxLevel. Once
	 * more than 250 ms have passed, it moves to the next slot and rebuilds minLevel and maxLevel
	 * over all used slots.
	 */
	public float updateAverageLevel( boolean forceUpdate )
	{
		if( mode == MODE_WAVEFORM || mode == MODE_BOTH )
		{
			if( !levelsValid || forceUpdate )
			{
				// Recaptures when the last capture failed or forceUpdate is set. After a failed
				// capture the result is an empty array.
				byte[] waveform = getWaveform( MODE_WAVEFORM, forceUpdate );

				averageLevel = 0;

				// Samples are unsigned 8-bit, 0x80 being silence: each adds 0..255, silence 128.
				for( int index = 0; index < waveform.length; index += 1 )
					averageLevel += waveform[index] & 0xFF;
				
				// Samples 0x80, 0x90, 0x70, 0x80 sum to 512, giving 128. An empty buffer leaves
				// the average at 0 instead of computing 0/0.
				if( waveform.length > 0 ) averageLevel /= waveform.length;

				levelsValid = true;

				if( averageLevel < minHistory[historyIndex] || minHistory[historyIndex] < 0 )
					minHistory[historyIndex] = averageLevel;

				if( averageLevel > maxHistory[historyIndex] || maxHistory[historyIndex] < 0 )
					maxHistory[historyIndex] = averageLevel;

				if( averageLevel < minLevel )
					minLevel = averageLevel;

				if( averageLevel > maxLevel )
					maxLevel = averageLevel;

				long d = System.currentTimeMillis();

				// lastHistoryTime starts at 0, so the first call always advances. The new slot is
				// overwritten, dropping the reading from 16 slots back, and the range is rebuilt
				// only from slots that are not -1.
				if( d - lastHistoryTime > 250 )
				{
					historyIndex = ( historyIndex + 1 ) % 16;

					minHistory[historyIndex] = averageLevel;
					maxHistory[historyIndex] = averageLevel;

					minLevel = averageLevel;
					maxLevel = averageLevel;

					for( int index = 0; index < 16; index += 1 )
					{
						if( minHistory[index] >= 0 && minHistory[index] < minLevel )
							minLevel = minHistory[index];

						if( maxHistory[index] >= 0 && maxHistory[index] > maxLevel )
							maxLevel = maxHistory[index];
					}

					lastHistoryTime = d;
				}
			}
		}
		else
		{
			return 0;
		}

		return averageLevel;
	}

	/**
	 * Always recaptures, then returns the buffer for this object's own mode.
	 */
	public byte[] getWaveform(){ return getWaveform( mode, true ); }

	/*
	 * get captured data for drawing:
	 * in MODE_BOTH, mode MODE_FFT returns the fft data,
	 * anything else returns the main capture buffer.
	 */
	public byte[] getWaveform( int mode, boolean forceUpdate )
	{
		// The returned array is the live buffer and is overwritten by the next capture.
		if( captured == false || forceUpdate )
			captureData2();

		if( captured )
		{
			if( this.mode == MODE_BOTH )
			{
				if( mode == MODE_FFT )
					return fftBytes;
				
				return waveform;
			}

			return waveform;
		}

		return emptyWaveform;
	}

	/*
	 *  each value is multiplied by scale and divided by divide;
	 *  waveform values are centered around 0 first.
	 *  in MODE_BOTH, mode MODE_FFT selects the fft data.
	 */
	public int[] getScaledData( int scale, int divide )
	{
		return getScaledData( mode, scale, divide, true );
	}
	
	/**
	 * Results go into reused int arrays, so a returned array changes on the next call.
	 * Multiplication comes before integer division, so divide must not be 0 and results truncate
	 * toward zero. Sample 0xC0 with scale 3 and divide 4 gives (192 - 128) * 3 / 4 = 48.
	 */
	public int[] getScaledData( int mode, int scale, int divide, boolean forceUpdate )
	{
		if( captured == false || forceUpdate )
			captureData2();

		if( captured )
		{
			if( this.mode == MODE_WAVEFORM )
			{
				for( int index = 0; index < waveformInts.length; index += 1 )
					waveformInts[index] = ( ( ( ( waveform[index] ) & 0xFF ) - 128 ) * scale / divide );
			}
			else if( this.mode == MODE_BOTH )
			{
				if( mode == MODE_FFT )
				{
					// FFT bytes are signed and are scaled without centering.
					for( int index = 0; index < fftInts.length; index += 1 )
						fftInts[index] = ( fftBytes[index] * scale / divide );

					return fftInts;
				}

				for( int index = 0; index < waveformInts.length; index += 1 )
					waveformInts[index] = ( ( ( ( waveform[index] ) & 0xFF ) - 128 ) * scale / divide );

				return waveformInts;
			}
			else
			{
				for( int index = 0; index < waveformInts.length; index += 1 )
					waveformInts[index] = ( waveform[index] * scale / divide );
			}

			return waveformInts;
		}

		return emptyFft;
	}

	public boolean drawWaveform( byte[] waveformTexture, int width, int height, Vector4 on, Vector4 off )
	{
		return drawWaveform( waveformTexture, width, height, on, off, false ); 
	}
	
	/**
	 * getWaveform is then called without forcing, because the capture was just checked.
	 */
	public boolean drawWaveform( byte[] waveformTexture, int width, int height, Vector4 on, Vector4 off, boolean forceUpdate )
	{
		if( mode == MODE_WAVEFORM || mode == MODE_BOTH )
		{
			if( captured == false || forceUpdate )
				captureData2();

			if( captured )
			{
				byte[] waveform = getWaveform( MODE_WAVEFORM, false );

				if( waveform != null )
					return fillWaveformTexture( waveform, 0, waveform.length, waveformTexture, width, height, on, off );
			}
		}

		return false;
	}

	public boolean fillWaveformTexture( byte[] data, int offset, int length, byte[] textureBuffer, int width, int height, Vector4 on, Vector4 off )
	{
		// The texture is RGBA at 4 bytes per pixel, so its length must be exactly width * height *
		// 4.
		if( textureBuffer == null || textureBuffer.length == 0 || ( width * height ) << 2 != textureBuffer.length )
		{
			SysLog.logError( "AudioCapture: getWaveformTexture() textureBuffer size does not match requested image size!" );
			return false;
		}

		// Each column needs at least one sample, so width may not exceed length.
		if( data == null || data.length == 0 || offset < 0 || offset > data.length || length == 0 || ( offset + length ) > data.length || width > length )
			return false;
			
		// length / width is integer division before the float store. 1024 samples over 300 columns
		// gives 3, so samples from index 900 on are not drawn.
		final float ticksPerPixel = length / width;

		int textureLineIndex = height - 1;

		float tickLevel = 0;

		// Pixel (x, y) lands at byte ((height - 1 - y) * width + x) * 4. For width 4 and height 4,
		// (1, 0) is byte 52.
		textureLineIndex = ( textureLineIndex * width ) << 2;

		final int lineTicks = width << 2;

		for( int x = 0; x < width; x += 1 )
		{
			tickLevel = 0f;

			int stop = (int)( (x + 1) * ticksPerPixel );

			for( int index = (int)(x * ticksPerPixel); index < stop; index += 1 )
				tickLevel += ( data[index + offset] & 0xFF );

			// The column average of 0..255 is scaled to rows. An average of 128 with height 64
			// gives 32, which lights rows y 0..31.
			tickLevel /= ticksPerPixel;
			tickLevel = tickLevel * height / 256f;

			for( int y = 0; y < height; y += 1 )
			{
				if( tickLevel > y )
				{
					// Colour components of 0..1 are scaled to 0..255, and the int-then-byte cast
					// keeps the low 8 bits, so 1.0 stores 0xFF.
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 0] = (byte)(int)(on.red * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 1] = (byte)(int)(on.green * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 2] = (byte)(int)(on.blue * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 3] = (byte)(int)(on.alpha * 0xFF);

					continue;
				}

				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 0] = (byte)(int)(off.red * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 1] = (byte)(int)(off.green * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 2] = (byte)(int)(off.blue * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 3] = (byte)(int)(off.alpha * 0xFF);
			}
		}
			
		return true;
	}

	public boolean drawFft( byte[] fftTexture, int width, int height, Vector4 on, Vector4 off )
	{
		return drawFft( fftTexture, width, height, on, off, false );
	}
	
	public boolean drawFft( byte[] fftTexture, int width, int height, Vector4 on, Vector4 off, boolean forceUpdate )
	{
		if( mode == MODE_FFT || mode == MODE_BOTH )
		{
			if( captured == false || forceUpdate )
				captureData2();
			
			if( captured )
			{
				byte[] fftbytes = getWaveform( MODE_FFT, false );
				
				if( fftbytes != null )
					return fillFftTexture( fftbytes, 0, fftbytes.length, fftTexture, width, height, on, off );			
			}
		}

		return false;
	}
	
	public boolean fillFftTexture( byte[] fftBytes, int offset, int length, byte[] textureBuffer, int width, int height, Vector4 on, Vector4 off )
	{
		if( textureBuffer == null || textureBuffer.length == 0 || (( width * height ) << 2) != textureBuffer.length )
		{
			SysLog.logError( "AudioCapture: getFftTexture() textureBuffer size does not match requested image size!" );
			return false;
		}

		if( fftBytes == null || fftBytes.length == 0 )
			return false;

		// Only every other byte is read, so each column needs at least two bytes and width may be
		// at most length / 2.
		if( offset < 0 || offset > fftBytes.length || length == 0 || ( offset + length ) > fftBytes.length || width > length / 2 )
			return false;
			
		final float ticksPerPixel = length / width;

		int textureLineIndex = height - 1;

		float tickLevel = 0;

		textureLineIndex = ( textureLineIndex * width ) << 2;

		final int lineTicks = width << 2;
		final int halfHeight = height / 2;

		for( int x = 0; x < width; x += 1 )
		{
			tickLevel = 0;

			int stop = (int)( (x + 1) * ticksPerPixel );

			// Reads the even indices, which are the real parts in the Visualizer's interleaved FFT
			// layout; index 0, the DC term, is left out.
			for( int index = (int)(x * ticksPerPixel); index < stop; index += 2 )
				if( index != 0 )
					tickLevel += (float)fftBytes[index + offset];

			// Column 0 therefore averages over one value fewer. With ticksPerPixel 4 it reads only
			// index 2 and divides by 1, while other columns divide by ticksPerPixel / 2.
			if( x == 0 )
			{
				if( ticksPerPixel < 2 )
					tickLevel = 0;
				else
					tickLevel /= ( ticksPerPixel * 0.5f ) - 1.0f;
			}
			else
				tickLevel /= ( ticksPerPixel * 0.5f );

			// The signed average of -128..127 maps to plus or minus height, so an average of 20
			// with height 64 gives 10.
			tickLevel = tickLevel * height / 128f;
			
			for( int y = 0; y < height; y += 1 )
			{
				// Bars grow from the middle row. A positive level of 10 with height 64 lights y
				// 32..41, and a level of -5 lights y 28..31.
				if( ( tickLevel < 0f && y < halfHeight && y - halfHeight > tickLevel ) || ( tickLevel >= 0f && y >= halfHeight && y - halfHeight < tickLevel ) )
				{
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 0] = (byte)(int)(on.red * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 1] = (byte)(int)(on.green * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 2] = (byte)(int)(on.blue * 0xFF);
					textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 3] = (byte)(int)(on.alpha * 0xFF);

					continue;
				}

				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 0] = (byte)(int)(off.red * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 1] = (byte)(int)(off.green * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 2] = (byte)(int)(off.blue * 0xFF);
				textureBuffer[textureLineIndex - (y*lineTicks) + (x << 2) + 3] = (byte)(int)(off.alpha * 0xFF);
			}
		}
			
		return true;
	}

	/*
	 * Captures new data; silence is tolerated for SILENCE_TIMEOUT_MS
	 * before the capture counts as failed.
	 */
	private boolean hasSignal()
	{
		// -1 remains when no call completes, so a null visualizer or an IllegalStateException ends
		// as a failed capture.
		int waveRet = -1;
		int freqRet = -1;

		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		// A stream volume of 7 out of 15 gives about 0.47.
		volume = (float)audio.getStreamVolume( AudioManager.STREAM_MUSIC ) / (float)audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );

		try
		{
			if( visualizer != null )
			{
				// A return code of 0 means success; other codes are checked after the try.
				if( mode == MODE_WAVEFORM )
				{
					waveRet = visualizer.getWaveForm( waveform );
				}
				else if( mode == MODE_BOTH )
				{
					waveRet = visualizer.getWaveForm( waveform );

					freqRet = visualizer.getFft( fftBytes );
				}
				else
					waveRet = visualizer.getFft( waveform );
			}

		}
		catch ( IllegalStateException e ){ SysLog.logError( "AudioCapture: captureData() IllegalStateException: " + this ); }
		catch ( Throwable e )
		{
			// other failures are reported like a failed capture, then passed on
			if( waveRet != 0 )
			{
				SysLog.logError( "AudioCapture: captureData() :  " + this + " error: " + waveRet );
			}
			else if( mode == MODE_BOTH )
			{
				SysLog.logError( "AudioCapture: captureData() : " + this + " error freq: -1" );
			}
			else
			{
				int sign = ( mode == MODE_WAVEFORM ) ? -128 : 0;

				int index = 0;

				while( index < waveform.length && waveform[index] == sign )
					index += 1;

				if( index != waveform.length )
					lastSoundTime = System.currentTimeMillis();
			}

			throw e;
		}

		// A nonzero code, or the -1 left when no call completed, makes the capture count as
		// failed.
		if( waveRet != 0 )
		{
			SysLog.logError( "AudioCapture: captureData() :  " + this + " error: " + waveRet );

			return false;
		}

		if( mode == MODE_BOTH && freqRet != 0 )
		{
			SysLog.logError( "AudioCapture: captureData() : " + this + " error freq: " + freqRet );

			return false;
		}

		// Silence is a waveform of only 0x80 bytes, which is -128 as a signed byte, or an FFT of
		// only zeros.
		int sign = ( mode == MODE_WAVEFORM || mode == MODE_BOTH ) ? -128 : 0;

		int index = 0;
		int fftIndex = 0;

		while( index < waveform.length )
		{
			if( waveform[index] != sign )
				break;

			index += 1;
		}

		if( mode == MODE_BOTH )
		{
			while( fftIndex < fftBytes.length )
			{
				if( fftBytes[fftIndex] != 0 )
					break;

				fftIndex += 1;
			}
		}

		// A silent buffer counts as captured until SILENCE_TIMEOUT_MS has passed since
		// lastSoundTime. In MODE_BOTH an all-zero FFT is treated the same way, and only a capture
		// with sound in every checked buffer renews lastSoundTime.
		if( index == waveform.length )
		{
			if( System.currentTimeMillis() - lastSoundTime > SILENCE_TIMEOUT_MS )
				return false;
		}
        else if( mode == MODE_BOTH && fftIndex == fftBytes.length )
        {
            if( System.currentTimeMillis() - lastSoundTime > SILENCE_TIMEOUT_MS )
                return false;
        }
		else
			lastSoundTime = System.currentTimeMillis();

		return true;
	}
}
