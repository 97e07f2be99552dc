/*
 * Static readers decode plan records from a ProtocolHelper buffer, and each instance, tagged with
 * a byte mode, also serves as a Glide model-loader factory, a view-model factory, a provider, a
 * clock and a scroll listener. All three readers start the same way: clock, id, then a count
 * followed by that many UUID/long pairs. The fuller readers then read an optional link, a pid and
 * a varint kind, and the last one also reads a speed. Reads consume the buffer in order, so the
 * field sequence here has to match the encoded layout exactly.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.graphics.Path;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import androidx.lifecycle.ViewModel;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One class fills several factory and callback roles. Only build depends on mode.
 */
public class PlanCodec implements FactoryPools.Factory, ViewModelFactory, Provider3, ElapsedClock, ComponentRegistrar2, ScrollFeedbackListener {
    public static PlanCodec instance;
    public final byte mode;

    public PlanCodec(byte mode){
        this.mode = mode;
    }

    /**
     * Decodes only the common prefix. The record gets no link, zero for both trailing longs, and
     * kind 4.
     */
    public static PlanRecord readPlan(ProtocolHelper buffer) {

        long clock = buffer.readLong();
        long id = buffer.readLong();

        long count = buffer.readLong();
        ArrayList list = null;
        // A count of zero or less gives a null list rather than an empty one, so consumers must
        // handle null.
        if (count > 0) {
            list = new ArrayList();
            while (count-- > 0) {
                UUID itemUuid = buffer.readUUID();
                long itemValue = buffer.readLong();
                // Each entry gets 0 as its first field, followed by the UUID and long read from
                // the buffer.
                DescriptorId item = new DescriptorId(0L, itemUuid, itemValue);
                list.add(item);
            }

        }
        return new PlanRecord(clock, id, list, null, 0L, 0L, 4);
    }

    /**
     * Extends readPlan with a link, a pid and a kind. The pid fills both long slots of the record,
     * one of which readPlanWithLimits fills with a speed instead.
     */
    public static PlanRecord readFullPlan(ProtocolHelper buffer) {

        long clock = buffer.readLong();
        long id = buffer.readLong();

        long count = buffer.readLong();
        ArrayList list = null;
        if (count > 0) {
            list = new ArrayList();
            while (count-- > 0) {
                UUID itemUuid = buffer.readUUID();
                long itemValue = buffer.readLong();
                DescriptorId item = new DescriptorId(0L, itemUuid, itemValue);
                list.add(item);
            }

        }

        DescriptorId link;
        count = buffer.readLong();
        // A nonzero count reads exactly one UUID/long pair for the link, and zero leaves the link
        // null.
        if (count == 0) {
            link = null;
        } else {
            UUID linkUuid = buffer.readUUID();
            long linkValue = buffer.readLong();
            link = new DescriptorId(0L, linkUuid, linkValue);
        }
        long pid = buffer.readLong();
        PlanRecord plan;

        int kind = buffer.readVarInt();
        int planKind;
        // Wire kind 0 maps to plan kind 2 and wire kind 1 maps to plan kind 4. Any other value
        // goes to throwUndeclared and then returns null.
        switch (kind) {
            case 0:
                planKind = 2;
                break;

            case 1:
                planKind = 4;
                break;

            default:
                /* INVALID_ENUM_VALUE */
                MultiModeAdapter.throwUndeclared();
                return null;
        }

        plan = new PlanRecord(clock, id, list, link, pid, pid, planKind);
        return plan;
    }

    /**
     * Same as readFullPlan, except it also accepts wire kind 2, which maps to plan kind 1, and
     * reads a speed that takes the second pid slot.
     */
    public static PlanRecord readPlanWithLimits(ProtocolHelper buffer) {

        long clock = buffer.readLong();
        long id = buffer.readLong();

        long count = buffer.readLong();
        ArrayList list = null;
        if (count > 0) {
            list = new ArrayList();
            while (count-- > 0) {
                UUID itemUuid = buffer.readUUID();
                long itemValue = buffer.readLong();
                DescriptorId item = new DescriptorId(0L, itemUuid, itemValue);
                list.add(item);
            }

        }

        DescriptorId link;
        count = buffer.readLong();
        if (count == 0) {
            link = null;
        } else {
            UUID linkUuid = buffer.readUUID();
            long linkValue = buffer.readLong();
            link = new DescriptorId(0L, linkUuid, linkValue);
        }

        long pid = buffer.readLong();
        PlanRecord plan;

        int kind = buffer.readVarInt();
        int planKind;
        switch (kind) {
            case 0:
                planKind = 2;
                break;

            case 1:
                planKind = 4;
                break;

            case 2:
                planKind = 1;
                break;

            default:
                /* INVALID_ENUM_VALUE */
                MultiModeAdapter.throwUndeclared();
                return null;
        }

        // The speed follows the kind on the wire, so it is the last value read.
        long speed = buffer.readLong();
        plan = new PlanRecord(clock, id, list, link, pid, speed, planKind);
        return plan;
    }

    /**
     * Allocates a new Path on every call, holding one straight segment from (x1, y1) to (x2, y2).
     */
    public static Path createLinePath(float x1, float y1, float x2, float y2) {
        final Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    @Override
    public ModelLoader build(MultiHandler multiFactory) {
        switch(mode){
            case 15: {
                return new DelegatingModelLoader(multiFactory.findLoader(Uri.class, AssetFileDescriptor.class), (byte)1);
            }
    
            case 16: {
                return new DelegatingModelLoader(multiFactory.findLoader(Uri.class, ParcelFileDescriptor.class), (byte)1);
            }

            case 17: {
                return new DelegatingModelLoader(multiFactory.findLoader(Uri.class, InputStream.class), (byte)1);
            }

            case 23 : {
                return new DelegatingModelLoader(multiFactory.findLoader(GlideUrl.class, InputStream.class), (byte)2);
            }

            default : {
                return new HttpUriLoader(multiFactory.findLoader(GlideUrl.class, InputStream.class));
            }
        }
    }

    @Override
    public long elapsedRealtime(){
        // Time since boot, counting deep sleep, so changes to the wall clock do not affect it.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public ViewModel createModel(Class cls) {
        // Always throws, and createWithDefaults delegates here, so it throws as well.
        throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
    }

    @Override
    public Object create(){
        try {
            // Each call returns a new wrapper around its own SHA-256 MessageDigest. A digest keeps
            // running state, so one instance should not be shared by callers hashing at the same
            // time.
            return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the exception goes to throwRuntime, and null is returned
            // only if that call returns.
            ExtractorFactoryAdapter.throwRuntime(e);
        }
        return null;
    }

    @Override
    public ViewModel createForOwner(ClassReference savedStateRegistryOwner, LinkedHashCopy initialState) {
        // Ignores both arguments and returns a new StateViewModel on each call.
        return new StateViewModel();
    }

    @Override
    public Object get(){
        final DefaultClock newClock = new DefaultClock();
        // The default scheduler config gets its time source from a new DefaultClock through a
        // method reference.
        return SchedulerConfig.getDefault(newClock::getTime);
    }

    @Override
    public ViewModel createWithDefaults(Class clazz, LinkedHashCopy extras) {
        return createModel(clazz);
    }

    /**
     * Returns false for every input, including null and empty text.
     */
    public boolean isEmptyText(CharSequence text) {
        return false;
    }

    /**
     * Both scroll callbacks do nothing.
     */
    @Override
    public void onScrollLimit(int scrollX, int scrollY, int offsetX, boolean clampedY) {}

    @Override
    public void onScrollProgress(int currentX, int currentY, int previousX, int previousY) {}
}
