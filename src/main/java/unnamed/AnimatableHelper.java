/*
 * Produces the keyframe animation object that matches kind, each new one built over the same items
 * list handed to the superclass. Kinds 0 and 2 give IntegerKeyframeInterpolator variants 0 and 1.
 * Kinds 1, 3 and 4 give MultiTypeKeyframeEvaluator variants 0 to 2, and kind 5 gives
 * TrimAnimation. Any other kind gives IntegerKeyframeInterpolator variant 2.
 */
package unnamed;

import java.util.List;

public final class AnimatableHelper extends EventQueue {
    public final byte kind;

    public AnimatableHelper(List list, byte kind) {
        super(list, (byte) 0);
        this.kind = kind;
    }

    public final FloatAnimation createIterator() {
        switch (this.kind) {
            case 0:
                return new IntegerKeyframeInterpolator((List) this.items, (byte) 0);
            case 1:
                return new MultiTypeKeyframeEvaluator((List) this.items, (byte) 0);
            case 2:
                return new IntegerKeyframeInterpolator((List) this.items, (byte) 1);
            case 3:
                return new MultiTypeKeyframeEvaluator((List) this.items, (byte) 1);
            case 4:
                return new MultiTypeKeyframeEvaluator((List) this.items, (byte) 2);
            case 5:
                return new TrimAnimation((List) this.items);
            default:
                return new IntegerKeyframeInterpolator((List) this.items, (byte) 2);
        }
    }
}
