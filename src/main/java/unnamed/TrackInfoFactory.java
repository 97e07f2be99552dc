/*
 * Serves two unrelated factory roles, chosen by which interface is called. The untyped fields are
 * cast differently in each. For descriptor creation they must hold a Conversation, a Descriptor
 * and an ArrayList. For track selection they must hold a DefaultTrackSelector, its Parameters and
 * an int array.
 */
package unnamed;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;

public final class TrackInfoFactory implements SelectionProvider, DefaultTrackSelector.TrackInfo.Factory {
    public final Object owner;
    public final Object parameters;
    public final boolean adaptive;
    public final Object trackIndices;

    /**
     * The flag comes first here but is stored as adaptive, alongside three values whose types
     * depend on the role.
     */
    public TrackInfoFactory(boolean z, Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.parameters = obj2;
        this.adaptive = z;
        this.trackIndices = obj3;
    }

    /**
     * Builds the new descriptor id from the given id, the conversation's outbound twincode and the
     * source twincode. It then copies the descriptor with the target and the flag. When the list
     * is empty, a non-null copy gets an expireTimeout of -1.
     */
    @Override
    public final Descriptor createSelection(long id, long sourceTwincodeId, long targetTwincodeId) {
        Conversation conversation = (Conversation) this.owner;
        Descriptor descriptor = (Descriptor) this.parameters;
        boolean z = this.adaptive;
        ArrayList arrayList = (ArrayList) this.trackIndices;
        DescriptorId descriptorId = new DescriptorId(id, conversation.getTwincodeOutboundId(), sourceTwincodeId);
        Descriptor withDescriptorId = descriptor.withDescriptorId(descriptorId, targetTwincodeId, z);
        if (withDescriptorId != null && arrayList.isEmpty()) {
            withDescriptorId.expireTimeout = -1;
        }
        return withDescriptorId;
    }

    /**
     * Passes every stored value and the call's arguments to DefaultTrackSelector.a in a single
     * call.
     */
    @Override
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        int[] iArr2 = (int[]) this.trackIndices;
        return DefaultTrackSelector.a((DefaultTrackSelector) this.owner, (DefaultTrackSelector.Parameters) this.parameters, this.adaptive, iArr2, i, trackGroup, iArr);
    }
}
