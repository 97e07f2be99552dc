/*
 * Decodes the first audio track of the file at sPath with MediaExtractor and MediaCodec, cuts the
 * decoded 16-bit PCM into 10 ms frames, and passes each frame both to native code through a cached
 * direct buffer and to an AudioTrack. The path must be set before initRecording. initRecording
 * must succeed before startRecording, and stopRecording tears everything down. Two threads share
 * the codec: DecoderThread fills its input buffers, and AudioTrackThread drains its output
 * buffers, assembles and optionally downmixes frames, and plays them. The volatile mRunning flag
 * starts and stops both loops.
 */
package org.webrtc.voiceengine;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.Logging;

// Decodes an audio file, hands the PCM frames to the native layer and plays
// them through an AudioTrack.
public class WebRtcAudioStreaming
{
  private static final String TAG = "WebRtcAudioStreaming";
  private static final boolean DEBUG = false;

  /**
   * Static and volatile, so a value set from any thread is seen by every instance. Shown code only
   * returns and logs it.
   */
  private static volatile boolean sMode;
  /**
   * Read only by initRecording as the extractor's data source, so it must be set before that call.
   */
  private static volatile String sPath;

  private static final int BITS_PER_SAMPLE = 16;

  // Ask for a buffer size of BUFFERS_PER_SECOND
  private static final int BUFFERS_PER_SECOND = 100;

  // Size of each audio frame in ms.
  private static final int CALLBACK_BUFFER_SIZE_MS = 10;
  
  // Timeout value for media codec input.
  private static final int MEDIA_CODEC_INPUT_TIMEOUT_MS = 1000;

  // Timeout value in ms for media codec release.
  private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;

  /**
   * Native handle passed back unchanged on every native call.
   */
  private final long mNativeAudioStreaming;
  
  /**
   * Set by startRecording before the threads start. Cleared by stopRecording, or by the audio
   * thread on an invalid-operation write. Both thread loops poll it.
   */
  private volatile boolean mRunning;
  /**
   * True when the file has twice the requested channels, so every output frame is averaged from
   * stereo input.
   */
  private volatile boolean mStereoToMono;

  private MediaExtractor mMediaExtractor;
  private MediaCodec mMediaCodec;

  private int mInputSampleRate;
  private int mInputChannels;
  
  /**
   * Codec buffer arrays fetched after MediaCodec.start and indexed by the ids that dequeue calls
   * return.
   */
  private volatile ByteBuffer[] mInputBuffers;
  private volatile ByteBuffer[] mOutputBuffers;
  /**
   * Output buffer still being consumed, kept across audio-loop passes so its leftover bytes start
   * the next frame. The id is -1 when none is held.
   */
  private ByteBuffer mOutputBuffer;
  private int mOutputBufferId = -1;

  private boolean mDecoderIsInitialized = false;

  /**
   * Direct buffer of exactly one output frame, shared with native code.
   */
  private ByteBuffer mByteBuffer;
  /**
   * Zeroed frame sent when no full frame was decoded in time.
   */
  private byte[] mEmptyBytes;
  private byte[] mSampleBytes;
  /**
   * Interleaved stereo staging area, twice the frame size, only allocated when downmixing.
   */
  private byte[] mStereoToMonoBytes;
  
  private AudioTrack mAudioTrack;
  private AudioTrackThread mAudioThread;
  
  private DecoderThread mDecoderThread;

  /**
   * Only stores the native handle. Codec, track and buffers are created later by initRecording.
   */
  WebRtcAudioStreaming(long nativeAudioStreaming)
  {
    Logging.e(TAG, "ctor" + WebRtcAudioUtils.getThreadInfo()
        + " mode=" + sMode);
    
    mNativeAudioStreaming = nativeAudioStreaming;
    mRunning = false;
  }

  private boolean isAudioStreamingModeEnabled()
  {
    Logging.e(TAG, "isAudioStreamingModeEnabled mode=" + sMode);
    
    return sMode;
  }
  
  public static void setAudioStreamingMode(boolean mode)
  {
	  sMode = mode;
	  Logging.e(TAG, "setAudioStreamingMode mode=" + mode);
  }
  
  public static void setAudioStreamingPath(String path)
  {
	  sPath = path;
	  Logging.e(TAG, "Set audio stream " + path);
  }

  /**
   * Pulls compressed samples from the extractor and queues them into the codec until mRunning is
   * cleared.
   */
  private class DecoderThread extends Thread
  {
    public DecoderThread(String name)
    {
      super(name);
    }

    /**
     * Keeps joining through interrupts, so the caller blocks until the thread has really exited.
     */
    public void joinThread()
    {
      while (isAlive())
      {
        try
        {
          join();
        }
        catch (InterruptedException e)
        {
          // Ignore.
        }
      }
    }

    @SuppressLint("NewApi")
    @Override
    public void run()
    {
      Logging.d(TAG, "DecoderThread" + WebRtcAudioUtils.getThreadInfo());

      while (mRunning)
      {
        try
        {
          int inputBufferId = mMediaCodec.dequeueInputBuffer(
              MEDIA_CODEC_INPUT_TIMEOUT_MS);
          // A value of -1 means no input buffer freed up within the timeout, so the loop just
          // polls again.
          if (inputBufferId != -1)
          {
            ByteBuffer inputBuffer = mInputBuffers[inputBufferId];
            int size = mMediaExtractor.readSampleData(inputBuffer, 0);
            // readSampleData returns a negative size at end of stream. Nothing is then queued, so
            // the thread keeps polling until mRunning is cleared.
            if (size > 0) 
            {
              long presentationTime = mMediaExtractor.getSampleTime();
              // The time is read before advance so it belongs to the sample just copied.
              mMediaExtractor.advance();
              
              mMediaCodec.queueInputBuffer(inputBufferId, 0, size,
                  presentationTime, 0);              
            }
          }
        }
        catch (Exception e)
        {
          // Any codec or extractor exception is logged and the loop carries on.
          Logging.e(TAG, "DecoderThread exception=" + e.getMessage());
        }
      }
    }
  }

  /**
   * Drains decoded PCM into fixed-size frames and feeds them to native code and the AudioTrack at
   * the track's blocking pace.
   */
  private class AudioTrackThread extends Thread
  {
    public AudioTrackThread(String name)
    {
      super(name);
    }

    public void joinThread()
    {
      while (isAlive())
      {
        try
        {
          join();
        }
        catch (InterruptedException e)
        {
          // Ignore.
        }
      }
    }

    @SuppressLint("NewApi")
    @Override
    public void run()
    {
      // Urgent audio priority lowers the chance of underruns while writes block.
      android.os.Process.setThreadPriority(
          android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
      Logging.d(TAG, "AudioTrackThread" + WebRtcAudioUtils.getThreadInfo());

	  try
	  {
	    mAudioTrack.play();
	    // Playback is started once before the loop. On failure the thread returns without running
	    // it.
	    assertTrue(mAudioTrack.getPlayState() 
	        == AudioTrack.PLAYSTATE_PLAYING);
      }
      catch (IllegalStateException e)
      {
    	  Logging.e(TAG, "AudioTrack.play failed: " + e.getMessage());
    	  return;
      }
     
      // One output frame in bytes, e.g. 48000 Hz mono gives 480 * 2 = 960. When downmixing, 1920
      // decoded bytes are needed.
      int sizeInBytes = mByteBuffer.capacity();
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      int tempSizeInBytes = 0;
      int bytesOffset = 0;
     
      while (mRunning)
      {    	 
    	  // tempSizeInBytes holds the bytes still missing from the current frame. It is reset only
    	  // when a new frame starts, so a partial frame carries over to later passes.
    	  if (bytesOffset == 0)
    	  {
    	    tempSizeInBytes = sizeInBytes;
    	    if (mStereoToMono)
    	    {
    	      tempSizeInBytes = sizeInBytes * 2;
    	    }
    	  }
    	  
    	  boolean needData = false;
    	  
    	  // At most two codec buffers per pass. If the frame is still short, its bytes stay
    	  // pending under bytesOffset and silence is sent this pass.
    	  for (int i = 0; i < 2 && (!needData); ++i)
          {
		      if (mOutputBuffer == null)
		      {
		    	  try
		    	  {
		    	     // A zero timeout never blocks. Negative results (try again, format or buffers
		    	     // changed) leave mOutputBuffer null.
		    	     mOutputBufferId = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		    	  }
		    	  catch (Exception e)
		    	  {
		    		  // Ignore.
		    	  }
		    	  
		    	  if (mOutputBufferId >= 0)
		    	  {
		    	    mOutputBuffer = mOutputBuffers[mOutputBufferId];
		    	  }
		      }
		      
		      if (mOutputBuffer != null)
		      {
		    	  int size = mOutputBuffer.remaining();
		    	     // Example: 960 needed and 600 remaining copies 600, leaving offset 600 and
		    	     // 360 needed. The next buffer supplies 360 and completes the frame.
		    	     if (size < tempSizeInBytes)
		    	     {
		    		    if (mStereoToMono)
		    		    {
					       mOutputBuffer.get(mStereoToMonoBytes, bytesOffset, size);
		    		    } 
		    		    else 
		    		    {   
		    		       mOutputBuffer.get(mSampleBytes, bytesOffset, size);
		    		    }
		    	    	bytesOffset += size; 
		    		    tempSizeInBytes -= size;
		    	     } 
		    	     else 
		    	     {
		    	    	if (mStereoToMono)
		    	    	{
						    mOutputBuffer.get(mStereoToMonoBytes, bytesOffset, tempSizeInBytes);
		    	    	} 
		    	    	else 
		    	    	{
		    		       mOutputBuffer.get(mSampleBytes, bytesOffset, tempSizeInBytes);
		    	    	}
		    		    // Any bytes beyond the frame stay in mOutputBuffer for the next frame.
		    		    needData = true;
		    	     }
		    	  
		    	  // The codec buffer is returned only once fully drained, and the id and buffer
		    	  // are cleared so the next pass dequeues a fresh one.
		    	  if (mOutputBuffer.remaining() == 0)
		    	  {
		    		// Release the ByteBuffer associated with the current codec buffer.
		    	    try
		    	    {
		    	       mMediaCodec.releaseOutputBuffer(mOutputBufferId, false);
		    	    }
		    	    catch (Exception e)
		    	    {
		    	    	// Ignore.
		    	    }
		    	  
		    	    mOutputBufferId = -1;
	                mOutputBuffer = null;
		    	  }
		      }   
          } 
          
		  if (needData)
		  {
			// Frame complete, so the next pass starts filling from offset 0.
			bytesOffset = 0;
			if (mStereoToMono)
			{
			  // Average the left and right 16-bit little-endian samples.
			  for (int i = 0; i < sizeInBytes / 2; ++i)
			  {
				 // The high byte is shifted with sign extension and the low byte masked, giving
				 // signed 16-bit values. E.g. left 1000 and right -2000 give -500. Division
				 // truncates toward zero, so -3 becomes -1.
				 int left = (mStereoToMonoBytes[i * 4 + 1] << 8)
						| (mStereoToMonoBytes[i * 4] & 0xff);
				 int right = (mStereoToMonoBytes[i * 4 + 3] << 8)
						| (mStereoToMonoBytes[i * 4 + 2] & 0xff);
				 int mono = (left + right) / 2;
				 mSampleBytes[i * 2 + 1] = (byte) ((mono >> 8) & 0xff);
				 mSampleBytes[i * 2] = (byte) (mono & 0xff);
			  }
			}
			  
		    // put advances the position, which is reset to 0 before native code and the track read
		    // it.
		    mByteBuffer.put(mSampleBytes);
		  }
		  else
		  {
		    // Silence keeps one frame per pass flowing to native code and the track even when
		    // decoding lags.
		    mByteBuffer.put(mEmptyBytes);
		  }

          ((Buffer) mByteBuffer).position(0);
            
          // Send the decoded audio to the native WebRTC layer.
          nativeDataIsRecorded(sizeInBytes, mNativeAudioStreaming);
    
          // Write data to the audio track.
          int bytesWritten = mAudioTrack.write(mByteBuffer, sizeInBytes, 
        		  AudioTrack.WRITE_BLOCKING);
          
          // Short writes are only logged. Only an invalid-operation error ends the loop.
          if (bytesWritten != sizeInBytes)
          {
            Logging.e(TAG, "AudioTrack.write failed: " + bytesWritten);
            if (bytesWritten == AudioTrack.ERROR_INVALID_OPERATION)
            {
            	mRunning = false;
            }
          }
            
          // Rewind so the next frame is written from the start of the buffer.
          ((Buffer) mByteBuffer).rewind();
      }
      
      try 
      {
    	// Runs after the loop. flush then discards whatever data is still queued in the track.
    	mAudioTrack.stop();  
      }
      catch (IllegalStateException e)
      {
    	Logging.e(TAG, "AudioTrack.stop failed: " + e.getMessage());  
      }
      
      assertTrue(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
      mAudioTrack.flush();
    }
  }

  @SuppressLint("NewApi")
  private int initRecording(int sampleRate, int channels)
  {
    Logging.e(TAG, "initRecording(sampleRate=" + sampleRate + ", channels=" +
        channels + ")");
   
    // Fields are reset first so a failed call leaves no stale objects from an earlier run.
    mMediaExtractor = null;
    mMediaCodec = null;
    mInputSampleRate = 0;
    mInputChannels = 0;
    mInputBuffers = null;
    mOutputBuffer = null;
    mOutputBuffers = null;
    mOutputBufferId = -1;
    mDecoderIsInitialized = false;
    mRunning = false;

    mDecoderThread = null;
    mAudioTrack = null;
    mAudioThread = null;

    mByteBuffer = null;
    mEmptyBytes = null;
    mSampleBytes = null;

    mMediaExtractor = new MediaExtractor();
    try
    {
      mMediaExtractor.setDataSource(sPath);      
      
      // Only the first track whose MIME type starts with "audio/" is used. The decoder is
      // configured with no surface, crypto or flags.
      for (int i = 0; i < mMediaExtractor.getTrackCount(); ++i)
      {
    	MediaFormat format = mMediaExtractor.getTrackFormat(i);
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("audio/"))
        {
          mMediaExtractor.selectTrack(i);
          mInputSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);       
          mInputChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
          
          // Configuring decoder
          mMediaCodec = MediaCodec.createDecoderByType(mime);
          mMediaCodec.configure(format, null, null, 0);
          mDecoderIsInitialized = true;
          
          break;
        }
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, "setDataSource exception=" + e.getMessage());
    }
    
    // The codec may exist even here, if configure threw after createDecoderByType.
    if (!mDecoderIsInitialized)
    {
      mMediaExtractor.release();
      mMediaExtractor = null;
      
      if (mMediaCodec != null)
      {
		  mMediaCodec.release();
		  mMediaCodec = null;
	  }

      return -1;
    }
    
    // Equal counts pass through and double counts are downmixed (e.g. 2 file channels for a mono
    // request). Anything else, such as 1 for stereo, is rejected.
    if (mInputChannels == channels)
    {
      mStereoToMono = false;  	
    }
    else if (mInputChannels == (2 * channels))
    {
      mStereoToMono = true;
    }
    else
    {
      Logging.e(TAG, "Unsupported channel count: " + mInputChannels);
      releaseDecoder();
      return -1;
    }

    // Nothing here resamples, so a file at another rate would play at the wrong speed and pitch.
    if (mInputSampleRate != sampleRate)
    {
      Logging.e(TAG, "Unsupported sample rate: " + mInputSampleRate);
      releaseDecoder();
      return -1;
    }
    
    // Example: 48000 Hz stereo gives 4 bytes per frame * 480 frames = 1920 bytes.
    int bytesPerSample = BITS_PER_SAMPLE / 8;
    int bytesPerFrame = channels * bytesPerSample;
    int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
    int bytesPerBuffer = bytesPerFrame * framesPerBuffer;

    mByteBuffer = ByteBuffer.allocateDirect(bytesPerBuffer);
    Logging.d(TAG, "byteBuffer.capacity: " + mByteBuffer.capacity());

    // Buffers for silence, decoded samples and stereo input.
    mEmptyBytes = new byte[mByteBuffer.capacity()];
    mSampleBytes = new byte[mByteBuffer.capacity()];
    if (mStereoToMono)
    {
      // Holds two channels per output channel of decoded input.
      mStereoToMonoBytes = new byte[mByteBuffer.capacity() * 2];
    }
    
    // Let the native layer cache the address of the direct buffer.
    nativeCacheDirectBufferAddress(mByteBuffer, mNativeAudioStreaming);
   
    // Only 1 selects mono. Every other count selects stereo.
    final int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO 
    		: AudioFormat.CHANNEL_OUT_STEREO;
    // The minimum size is used directly as the track buffer size.
    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
		channelConfig, AudioFormat.ENCODING_PCM_16BIT);
	Logging.d(TAG, "AudioTrack.getMinBufferSize: " + minBufferSize);
    
    if (mAudioTrack != null)
    {
      Logging.e(TAG, "Conflict with existing AudioTrack.");
      releaseDecoder();
      return -1;
    }
   
    try 
    {
      mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
	        channelConfig, AudioFormat.ENCODING_PCM_16BIT,
	        minBufferSize, AudioTrack.MODE_STREAM);
    }
    catch (IllegalArgumentException e) 
    {
      Logging.d(TAG, "AudioTrack() exception=" + e.getMessage());
      releaseDecoder();
      return -1;
    }
      
    // A constructed track can still be uninitialized, so its state is checked before returning
    // success.
    if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED)
    {
      Logging.e(TAG, "Initialization of audio track failed.");
      mAudioTrack.release();
      mAudioTrack = null;
      releaseDecoder();
      return -1;
    }
    
    return framesPerBuffer;
  }
  
  @SuppressLint("NewApi")
  private boolean startRecording()
  {
    Logging.d(TAG, "startRecording");
    assertTrue(mAudioTrack != null);
    assertTrue(mAudioThread == null);
    
    if (!mDecoderIsInitialized)
    {
      Logging.e(TAG, "Media decoder is not successfully initialized.");
      return false;
    }
    
    if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED)
    {
      Logging.e(TAG, "Audio track is not successfully initialized.");
      return false;
    }
    
    try
    {
      mMediaCodec.start();
    }
    catch (Exception e)
    {
      Logging.d(TAG, "MediaCodec.start() exception=" + e.getMessage());
      return false;
    }
    
    mInputBuffers = mMediaCodec.getInputBuffers();
    mOutputBuffers = mMediaCodec.getOutputBuffers();
    
    mRunning = true;  
    
    mDecoderThread = new DecoderThread("DecoderThread");
    mDecoderThread.start();
    
    mAudioThread = new AudioTrackThread("AudioTrackThread");
    mAudioThread.start(); 
    
    return true;
  }

  @SuppressLint("NewApi")
  private boolean stopRecording()
  {
    Logging.d(TAG, "stopRecording");
    
    mRunning = false;
  
    if (mAudioThread != null)
    {
      mAudioThread.joinThread();
      mAudioThread = null;
    }
    
    if (mDecoderThread != null)
    {
       mDecoderThread.joinThread();
       mDecoderThread = null;
    }
    
    if (mAudioTrack != null)
    {
	   mAudioTrack.release();
	   mAudioTrack = null;
	}
    
    if (mMediaCodec != null)
    {
	  mMediaCodec.stop();
	  mMediaCodec.release();
	  mMediaCodec = null;
	}
    
    if (mMediaExtractor != null)
    {
	  mMediaExtractor.release();
	  mMediaExtractor = null;
	}
    
    mInputBuffers = null;
    mOutputBuffers = null;
    mOutputBuffer = null;
    
    mByteBuffer = null;
    mEmptyBytes = null;
    mSampleBytes = null;

    return true;
  }

  // Releases the codec and extractor set up by initRecording.
  private void releaseDecoder()
  {
    if (mMediaCodec != null)
    {
      mMediaCodec.release();
      mMediaCodec = null;
    }
    if (mMediaExtractor != null)
    {
      mMediaExtractor.release();
      mMediaExtractor = null;
    }
    // Clearing the flag makes startRecording refuse to run on the released decoder.
    mDecoderIsInitialized = false;
  }

  // Helper method which throws an exception  when an assertion has failed.
  private static void assertTrue(boolean condition)
  {
    if (!condition)
    {
      throw new AssertionError("Expected condition to be true");
    }
  }

  /**
   * Called once per initRecording, after mByteBuffer is allocated, so native code can read frames
   * from it later.
   */
  private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer,
      long nativeAudioStreaming);

  /**
   * Announces that sizeInBytes bytes are ready in the cached buffer. It is called before the same
   * bytes are written to the track.
   */
  private native void nativeDataIsRecorded(int bytes, long nativeAudioStreaming);
}
