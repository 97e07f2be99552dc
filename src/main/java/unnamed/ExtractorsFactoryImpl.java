/*
 * ExtractorsFactory whose extractor set is fixed by a type byte and a subtitle parser factory,
 * both given at construction. Both createExtractors overloads pick the same static factory method
 * by type: 0 uses FragmentedMp4Extractor, 1 uses MatroskaExtractor, 2 uses Mp4Extractor and any
 * other value uses TsExtractor. The URI and response headers never influence the choice. The
 * configuration setters store nothing and return this for chaining.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.TsExtractor;

import java.util.Map;

public final class ExtractorsFactoryImpl
implements ExtractorsFactory {

    public final byte type;
    public final SubtitleParser.Factory subtitleParserFactory;

    public ExtractorsFactoryImpl(SubtitleParser.Factory subtitleParserFactory,
            byte type) {
        super();
        // Read on every createExtractors call; it never changes after construction.
        this.type= type;
        this.subtitleParserFactory= subtitleParserFactory;
    }

    @Override
    public final ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        final byte type= this.type;
        return this;
    }

    @Override
    public final ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int flags) {
        final byte type= this.type;
        return this;
    }

    @Override
    public final ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
        final byte type= this.type;
        return this;
    }

    @Override
    public final ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
        final byte type= this.type;
        return this;
    }

    @Override
    public final Extractor[] createExtractors() {
        // A type outside 0 to 2, including a negative byte, falls to the default branch.
        final byte type= this.type;
        final SubtitleParser.Factory subtitleParserFactory= this.subtitleParserFactory;
            switch (type) {
                case 0:
                    return FragmentedMp4Extractor.a(subtitleParserFactory);
                case 1:
                    return MatroskaExtractor.a(subtitleParserFactory);
                case 2:
                    return Mp4Extractor.d(subtitleParserFactory);
                default:
                    return TsExtractor.b(subtitleParserFactory);
            }
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        // Uses the same mapping as the no-argument overload; uri and responseHeaders are not read.
        final byte type= this.type;
        final SubtitleParser.Factory subtitleParserFactory= this.subtitleParserFactory;
            switch (type) {
                case 0:
                    return FragmentedMp4Extractor.a(subtitleParserFactory);
                case 1:
                    return MatroskaExtractor.a(subtitleParserFactory);
                case 2:
                    return Mp4Extractor.d(subtitleParserFactory);
                default:
                    return TsExtractor.b(subtitleParserFactory);
            }
    }
}
