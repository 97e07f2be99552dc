/*
 * Implements several unrelated factory and callback interfaces in one class, with the type byte
 * choosing the behaviour where a method has more than one. Extractor creation picks MP3 for type
 * 11, MP4 for type 13 and Ogg otherwise. Decoder lookup is plain for type 2 and sorted by
 * software-only status otherwise. The remaining methods behave the same for every type, and the
 * static helpers read MediaParser fields, cast values, or throw exceptions whose message is a
 * prefix followed by a value.
 */
package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaParser;
import android.media.metrics.MediaMetricsManager;
import android.net.Uri;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.ogg.OggExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import com.google.android.datatransport.Transformer;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

import java.util.List;
import java.util.Map;

import org.webrtc.NetworkChangeDetector;
import org.webrtc.NetworkChangeDetectorFactory;
import org.webrtc.NetworkMonitorAutoDetect;

public final class MediaExtractorFactory implements MediaCodecSelector, ProgressiveMediaExtractor.Factory, Transformer, ExtractorsFactory, Id3Decoder.FramePredicate, NetworkChangeDetectorFactory {
   public final byte type;

   @Override
   public Object apply(Object arg0) {
      // Transformer step that converts the event extension to its serialized byte array; a value
      // of any other type throws ClassCastException.
      return ((MessagingClientEventExtension)arg0).toByteArray();
   }

   @Override
   public Extractor[] createExtractors() {
      // Each call asks the chosen library factory for a new extractor array.
      switch(this.type) {
         case 11:
            return Mp3Extractor.FACTORY.createExtractors();
         case 13:
            return Mp4Extractor.FACTORY.createExtractors();
         default:
            return OggExtractor.FACTORY.createExtractors();
      }
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
      // The URI and response headers are ignored; the choice depends only on type, as in the
      // no-argument form.
      switch(this.type) {
         case 11:
            return Mp3Extractor.FACTORY.createExtractors();
         case 13:
            return Mp4Extractor.FACTORY.createExtractors();
         default:
            return OggExtractor.FACTORY.createExtractors();
      }
   }

   @Override
   public boolean evaluate(int frameId1, int frameId2, int frameId3, int frameId4, int majorVersion) {
      // The MP3 extractor's required frames, COMM and MLLT (COM and MLL in version 2). The
      // arguments come in FramePredicate's order: the major version, then the four id characters.
      return (frameId2 == 'C' && frameId3 == 'O' && frameId4 == 'M' && (majorVersion == 'M' || frameId1 == 2))
            || (frameId2 == 'M' && frameId3 == 'L' && frameId4 == 'L' && (majorVersion == 'T' || frameId1 == 2));
   }

   @Override
   public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecsToParseWithinGopSampleDependencies) {
      // The value is not stored for any type; this instance is returned so that calls can be
      // chained.
      switch(this.type) {
      }

      return this;
   }

   @Override
   public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
      switch(this.type) {
      }

      return this;
   }

   @Override
   public List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
      switch(this.type) {
         case 2:
            return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
         default:
            // DEFAULT is MediaCodecSelector's default selector; its list is reordered by
            // MediaCodecUtil according to software-only status.
            return MediaCodecUtil.getDecoderInfosSortedBySoftwareOnly(DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder));
      }
   }

   @Override
   public NetworkChangeDetector create(NetworkChangeDetector.Observer observer, Context context) {
      // Builds WebRTC's auto-detecting network monitor, which reports changes to the given
      // observer.
      return new NetworkMonitorAutoDetect(observer, context);
   }

   public ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
      switch(this.type) {
      }

      return this;
   }

   @Override
   public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
      // Ignores type and delegates to the factory of the MediaParser-backed adapter.
      return MediaParserExtractorAdapter.FACTORY.createProgressiveMediaExtractor(playerId);
   }

   @Override
   public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
      switch(this.type) {
      }

      return this;
   }

   /**
    * These accessors read fields straight from MediaParser objects; castSeekPoint throws
    * ClassCastException for any other object.
    */
   public static long getPosition(MediaParser.SeekPoint point) {
      return point.position;
   }

   public static MediaFormat getMediaFormat(MediaParser.TrackData data) {
      return data.mediaFormat;
   }

   public static MediaParser.SeekPoint castSeekPoint(Object value) {
      return (MediaParser.SeekPoint)value;
   }

   /**
    * The message is the prefix followed by the value's string form, and the method never returns
    * normally.
    */
   public static void throwIllegalArgument(Object value, String prefix) {
      StringBuilder stringBuilder = new StringBuilder(prefix);
      stringBuilder.append(value);
      throw new IllegalArgumentException(stringBuilder.toString());
   }

   public static MediaMetricsManager castMediaMetricsManager(Object value) {
      return (MediaMetricsManager)value;
   }

   /**
    * True only for ForegroundServiceStartNotAllowedException instances; null gives false.
    */
   public static boolean isForegroundServiceStartNotAllowed(Object value) {
      return value instanceof ForegroundServiceStartNotAllowedException;
   }

   public static void throwIllegalArgumentWithMessage(Object value, String prefix) {
      StringBuilder stringBuilder = new StringBuilder(prefix);
      stringBuilder.append(value);
      throw new IllegalArgumentException(stringBuilder.toString());
   }

   public static void throwIllegalState(Object value, String prefix) {
      StringBuilder stringBuilder = new StringBuilder(prefix);
      stringBuilder.append(value);
      throw new IllegalStateException(stringBuilder.toString());
   }

   /**
    * type selects the branch taken in createExtractors and getDecoderInfos; values with no case of
    * their own fall to the defaults.
    */
   public MediaExtractorFactory(byte type) {
      this.type = type;
   }
}
