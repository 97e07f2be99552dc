/*
 * Holds the state of one animation that drives a property of a target object: current and bounding
 * values, start time, spring settings and two listener lists. The constructor picks the smallest
 * change worth showing according to which of the six shared property constants is being animated,
 * comparing by identity. Each frame writes the given value to the target through the property and
 * then sweeps the frame listener list.
 */
package unnamed;

import java.util.ArrayList;

public final class PropertyAnimation {
    public static final ViewProperty PROPERTY_0 = new ViewProperty((byte) 0);
    public static final ViewProperty PROPERTY_1 = new ViewProperty((byte) 1);
    public static final ViewProperty PROPERTY_2 = new ViewProperty((byte) 2);
    public static final ViewProperty PROPERTY_3 = new ViewProperty((byte) 3);
    public static final ViewProperty PROPERTY_4 = new ViewProperty((byte) 4);
    public static final ViewProperty PROPERTY_5 = new ViewProperty((byte) 5);
    public float value = 0.0f;
    public float maxValue = Float.MAX_VALUE;
    public final float minVisibleChange;
    public boolean started = false;
    public long startTime = 0;
    public final AnimationTarget target;
    public final AnimatableProperty property;
    public SpringSettings springForce;
    public float minValue;
    public final ArrayList endListeners = new ArrayList();
    public final ArrayList frameListeners = new ArrayList();
    public boolean running;

    public PropertyAnimation(AnimationTarget target, AnimatableProperty property) {
        this.target = target;
        this.property = property;
        // Properties 3 to 5 use 0.1, property 0 uses 1/256, and properties 1 and 2 use 0.002; any
        // other property, including one that is not among these constants, falls back to 1.0.
        if (property == PROPERTY_3 || property == PROPERTY_4 || property == PROPERTY_5) {
            this.minVisibleChange = 0.1f;
        } else if (property == PROPERTY_0) {
            this.minVisibleChange = 0.00390625f;
        } else if (property == PROPERTY_1 || property == PROPERTY_2) {
            this.minVisibleChange = 0.002f;
        } else {
            this.minVisibleChange = 1.0f;
        }
        this.springForce = null;
        this.minValue = Float.MAX_VALUE;
        this.running = false;
    }

    public final void doAnimationFrame(float frameTime) {
        property.setValue(target, frameTime);

        int i = 0;
        ArrayList listeners;
        while (true) {
            listeners = this.frameListeners;
            if (i >= listeners.size()) {
                break;
            }
            if (listeners.get(i) != null) {
                listeners.get(i).getClass();
                ExtractorFactoryAdapter.throwClassCast();
                return;
            }
            i++;
        }

        // Null slots are removed walking backwards, so each removal shifts only entries that have
        // already been checked.
        for (int index = listeners.size() - 1; index >= 0; index--) {
            if (listeners.get(index) == null) {
                listeners.remove(index);
            }
        }
    }
}
