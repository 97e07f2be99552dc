/*
 * List-backed class used in several roles. It is a keyframe source for animations, a registry
 * searched by class for serializers and transcoders, and an append-only builder of longs, enums
 * and category-tagged pairs. All roles share the untyped items list. Each use must therefore add
 * only the element type its methods cast to: Keyframe, ServiceBinding, ConversionEntry or Pair.
 * The no-argument constructor leaves items null until it is assigned.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ValueEncoder2 implements CornerRoundness {
    public ArrayList items;

    @Override
    public final List getItems() {
        return items;
    }

    @Override
    public final boolean isSingleItem() {
        // True only when there is exactly one keyframe and that keyframe is static.
        return items.size() == 1 && ((Keyframe) items.get(0)).isStatic();
    }

    @Override
    public final FloatAnimation build() {
        // Checks only the first keyframe, so an empty list throws IndexOutOfBoundsException here.
        if (((Keyframe) items.get(0)).isStatic()) {
            return new SingleFrameAnimation(items, (byte) 1);
        }
        return new MultiFrameAnimation(items);
    }

    public ValueEncoder2() {
    }

    public ValueEncoder2(byte b) {
        // Every byte value produces the same new empty list.
        switch (b) {
            case 3:
                items = new ArrayList();
                return;
            case 4:
                items = new ArrayList();
                return;
            default:
                items = new ArrayList();
                return;
        }
    }

    /**
     * Returns the handler of the first binding whose type is clazz or a supertype of it, so
     * registration order breaks ties, and returns null when nothing matches. For example, with
     * Object registered before String, a lookup for String returns Object's handler.
     */
    public final synchronized ValueRanker findSerializer(Class clazz) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ServiceBinding pair = (ServiceBinding) items.get(i);
            if (pair.type.isAssignableFrom(clazz)) {
                return pair.handler;
            }
        }
        return null;
    }

    public final synchronized Converter getTranscoder(Class clazz, Class clazz2) {
        // A source already assignable to the target gets the MODE_20 converter without a search.
        if (clazz2.isAssignableFrom(clazz)) {
            return ModeSwitch.MODE_20;
        }
        for (Object o : items) {
            ConversionEntry entry = (ConversionEntry) o;
            // The first entry that accepts clazz and produces clazz2 or a subtype of it wins. If
            // no entry matches, the throw below reports both classes.
            if (entry.fromClass.isAssignableFrom(clazz) && clazz2.isAssignableFrom(entry.toClass)) {
                return entry.converter;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + clazz + " to " + clazz2);
    }

    public final synchronized ArrayList listTargets(Class clazz, Class clazz2) {
        ArrayList arrayList = new ArrayList();
        // When the source is already assignable, the result is just clazz2 and no entry is
        // consulted.
        if (clazz2.isAssignableFrom(clazz)) {
            arrayList.add(clazz2);
            return arrayList;
        }
        for (Object o : items) {
            ConversionEntry entry = (ConversionEntry) o;
            // The contains check keeps each target class once, even when several entries produce
            // it.
            if (entry.fromClass.isAssignableFrom(clazz) && clazz2.isAssignableFrom(entry.toClass) && !arrayList.contains(entry.toClass)) {
                arrayList.add(entry.toClass);
            }
        }
        return arrayList;
    }

    public final void addLong(long value) {
        this.items.add(Long.valueOf(value));
    }

    public void addEnum(Enum value) {
        this.items.add(value);
    }

    public final void addInvocationId(UUID uuid) {
        // Tagged adders pair a Category with the value so readers can tell entries apart. addLong
        // and addEnum store their values untagged.
        this.items.add(new Pair(Category.INVOCATION_ID, uuid));
    }

    public final void addLength(long length) {
        this.items.add(new Pair(Category.LENGTH, Long.valueOf(length)));
    }

    public final void addMarker(int marker) {
        this.items.add(new Pair(Category.MARKER, Integer.valueOf(marker)));
    }

    public final void addSchemaId(UUID uuid) {
        this.items.add(new Pair(Category.SCHEMA_ID, uuid));
    }

    public final void addSchemaVersion(int schemaVersion) {
        this.items.add(new Pair(Category.SCHEMA_VERSION, Integer.valueOf(schemaVersion)));
    }

    public final void addTwincodeId(UUID twincodeId) {
        this.items.add(new Pair(Category.TWINCODE_ID, twincodeId));
    }
}
