package unnamed;

/**
 * The presenter of a message's screen: follows the answers of the conversation to its requests
 * (CallbackDispatcher3 kind 1) and shows the descriptor played.
 */
public class MessageService extends BaseService {
    public final CallbackDispatcher3 conversationListener;

    /** The observer of the message screen. */
    public interface MessageObserver {
        void onDescriptorPlayed(Descriptor descriptor);
    }

    public MessageService(Object activity, TwinmeContext twinmeContext, MessageObserver observer) {
        super("MessageService", activity, twinmeContext, observer);
        this.conversationListener = new CallbackDispatcher3(this, (byte) 1);
    }
}
