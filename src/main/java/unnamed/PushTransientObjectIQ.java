/*
 * IQ that carries a CommandDescriptorImpl along with the base request data. The first constructor
 * tags the packet with the name push-transient-object, and the second passes an existing IQBase to
 * the base constructor. PROVIDER links this class to ConnectionItem.SCHEMA_ID for serialization.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class PushTransientObjectIQ extends IQBase {
    public static final DescriptorSerializer PROVIDER = new DescriptorSerializer(ConnectionItem.SCHEMA_ID, 2, PushTransientObjectIQ.class, (byte) 8);

    @NonNull
    public final CommandDescriptorImpl commandDescriptor;

    //
    // Constructors
    //

    public PushTransientObjectIQ(@NonNull String from, @NonNull String to, long requestId, int commandId, int encoderBufferSize, @NonNull CommandDescriptorImpl commandDescriptor) {

        super(from, to, requestId, "push-transient-object", commandId, encoderBufferSize);

        this.commandDescriptor = commandDescriptor;
    }

    @Override
    public void appendFields(@NonNull StringBuilder stringBuilder) {

        // Base fields come first, so toString prints the class name line, then the inherited
        // fields, then the descriptor line ending in a newline.
        super.appendFields(stringBuilder);

        stringBuilder.append(" commandDescriptorImpl=");
        stringBuilder.append(this.commandDescriptor);
        stringBuilder.append("\n");
    }

    //
    // Override Object methods
    //

    @NonNull
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PushTransientObjectIQ\n");
        appendFields(stringBuilder);

        return stringBuilder.toString();
    }

    public PushTransientObjectIQ(@NonNull IQBase iq, @NonNull CommandDescriptorImpl commandDescriptor) {

        super(iq);

        this.commandDescriptor = commandDescriptor;
    }
}
