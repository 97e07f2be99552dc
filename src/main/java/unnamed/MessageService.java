package unnamed;

/**
 * The presenter of a message's screen: follows the answers of the conversation to its requests
 * (ServiceEventListener kind 1) and shows the descriptor played.
 */
public class MessageService extends BaseService {
    public final ServiceEventListener conversationListener;

    /** The observer of the message screen. */
    public interface MessageObserver {
        void onDescriptorPlayed(Descriptor descriptor);
    }

    public MessageService(Object activity, TwinmeContext twinmeContext, MessageObserver observer) {
        super("MessageService", activity, twinmeContext, observer);
        this.conversationListener = new ServiceEventListener(this, (byte) 1);
    }
}
