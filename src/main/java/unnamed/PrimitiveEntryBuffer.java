/*
 * Append-only store for int-keyed entries, kept in four parallel key/value array pairs: int,
 * float, String and boolean values. Each pair has its own size counter, which marks the next free
 * slot. When a pair is full, both of its arrays are doubled with Arrays.copyOf before the write,
 * so a key and its value always share an index. The arrays must be set up with a length above 0,
 * because doubling a length of 0 leaves it at 0 and the write then goes out of bounds.
 */
package unnamed;

import java.util.Arrays;

public final class PrimitiveEntryBuffer {
    
    
    
    
    /**
     * Number of filled slots in intKeys and intValues; floatSize, boolSize and stringSize play the
     * same part for their own pairs.
     */
    public int intSize;
    public int floatSize;
    public int[] floatKeys;
    public float[] floatValues;
    
    
    public boolean[] boolValues;
    
    public String[] stringValues;
    
    public int[] intValues;
    
    public int boolSize;
    
    public int[] intKeys;
    
    public int[] stringKeys;
    
    public int[] boolKeys;
    
    public int stringSize;

    /**
     * Example: with arrays of length 4 and intSize 4, both arrays grow to length 8, the key and
     * value go to index 4, and intSize becomes 5.
     */
    public void addIntInt(int intValue1, int intValue2) {
        if (this.intSize >= this.intKeys.length) {
            this.intKeys = Arrays.copyOf(this.intKeys, this.intKeys.length * 2);
            int[] newArr = Arrays.copyOf(this.intValues, this.intValues.length * 2);
            this.intValues = newArr;
        }
        this.intKeys[this.intSize] = intValue1;
        // The old size is saved before the increment, so the value goes into the same slot as the
        // key just written.
        int intSize2 = this.intSize;
        this.intSize = intSize2 + 1;
        this.intValues[intSize2] = intValue2;
    }

    /**
     * Argument order is value then key; the key goes into floatKeys.
     */
    public void addFloatInt(float value, int index) {
        // Float keys and values grow together, just as the int pair does.
        if (this.floatSize >= this.floatKeys.length) {
            this.floatKeys = Arrays.copyOf(this.floatKeys, this.floatKeys.length * 2);
            float[] newArr = Arrays.copyOf(this.floatValues, this.floatValues.length * 2);
            this.floatValues = newArr;
        }
        this.floatKeys[this.floatSize] = index;
        int floatSize2 = this.floatSize;
        this.floatSize = floatSize2 + 1;
        this.floatValues[floatSize2] = value;
    }

    public void addIntString(int intValue1, String stringValue) {
        // Growth and slot use match the other pairs; a null string is stored as given.
        if (this.stringSize >= this.stringKeys.length) {
            this.stringKeys = Arrays.copyOf(this.stringKeys, this.stringKeys.length * 2);
            String[] newArr = Arrays.copyOf(this.stringValues, this.stringValues.length * 2);
            this.stringValues = newArr;
        }
        this.stringKeys[this.stringSize] = intValue1;
        int stringSize2 = this.stringSize;
        this.stringSize = stringSize2 + 1;
        this.stringValues[stringSize2] = stringValue;
    }

    public void addIntBoolean(int intValue1, boolean booleanValue) {
        // Booleans added after growth land past the old length, and the new slots start as false
        // until they are written.
        if (this.boolSize >= this.boolKeys.length) {
            this.boolKeys = Arrays.copyOf(this.boolKeys, this.boolKeys.length * 2);
            boolean[] newArr = Arrays.copyOf(this.boolValues, this.boolValues.length * 2);
            this.boolValues = newArr;
        }
        this.boolKeys[this.boolSize] = intValue1;
        int i = this.boolSize;
        this.boolSize = i + 1;
        this.boolValues[i] = booleanValue;
    }
}
