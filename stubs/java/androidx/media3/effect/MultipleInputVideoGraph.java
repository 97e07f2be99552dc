// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.GlTextureInfo;

import java.util.ArrayList;
import java.util.List;

/** A video graph of several inputs; keeps the textures rendered by each input, in order. */
public final class MultipleInputVideoGraph {
    public final List<List<GlTextureInfo>> renderedTextures = new ArrayList<>();
    public final List<Long> renderedTimesUs = new ArrayList<>();
    public Exception error;

    /** A texture rendered by the input of the given index. */
    public static void d(MultipleInputVideoGraph graph, int inputIndex, GlTextureProducer producer, GlTextureInfo textureInfo, long presentationTimeUs, long syncObject) {
        synchronized (graph.renderedTextures) {
            while (graph.renderedTextures.size() <= inputIndex) {
                graph.renderedTextures.add(new ArrayList<>());
            }
            graph.renderedTextures.get(inputIndex).add(textureInfo);
            graph.renderedTimesUs.add(presentationTimeUs);
        }
    }

    public static void b(MultipleInputVideoGraph graph, Exception e) {
        if (graph.error == null) {
            graph.error = e;
        }
    }
}
