/*
 * Carries a command descriptor in an IQ named "push-command", with a static serializer
 * registration for this class. It is built either from addresses, request id and version numbers,
 * or from an existing IQ whose base fields it takes. toString prints a header line, the base
 * fields and then the descriptor.
 */
package unnamed;

public final class PushCommandIq extends IQBase {
    public static final DescriptorSerializer PUSH_COMMAND_TYPE = new DescriptorSerializer(PushCommandSchemas.serviceId, 1, PushCommandIq.class, (byte) 3);
    public final CommandDescriptorImpl commandDescriptor;

    public PushCommandIq(String from, String to, long requestId, int majorVersion, int minorVersion, CommandDescriptorImpl commandDescriptor) {
        super(from, to, requestId, "push-command", majorVersion, minorVersion);
        this.commandDescriptor = commandDescriptor;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" commandDescriptorImpl=");
        sb.append(this.commandDescriptor);
        sb.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PushCommandIQ\n");
        appendFields(sb);
        return sb.toString();
    }

    public PushCommandIq(IQBase iq, CommandDescriptorImpl commandDescriptor) {
        super(iq);
        this.commandDescriptor = commandDescriptor;
    }
}
