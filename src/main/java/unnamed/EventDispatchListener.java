/*
 * Receives binary packets and, by kind, either passes a meter event's source, key, options and
 * value to the registry's key store, or hands a typed record to the owning instance's services.
 */
package unnamed;

import java.util.ArrayList;

/**
 * With kind 0 the target must be a SerializerRegistry, and with any other kind an
 * AbstractEvrorenImpl. Packets of any other type are ignored in both cases.
 */
public final class EventDispatchListener implements BinaryPacketHandler {

    public final byte kind;

    public final Object target;

    public EventDispatchListener(Object object, byte kind) {
        super();

        this.kind = kind;

        this.target = object;
    }

    @Override
    public final void handlePacket(BinaryPacketIQ packet) {

        Object target = this.target;
        switch (this.kind) {
            case 0: {

                SerializerRegistry registry = (SerializerRegistry) target;
                if (packet instanceof MeterEvent) {
                    FactoryProvider store = registry.keyStore;
                    // With no key store the event is dropped.
                    if (store != null) {
                        MeterEvent result = (MeterEvent) packet;

                        // The fetch result goes to a ListDecorator of kind 20 bound to the same
                        // registry.
                        store.fetch(result.source, result.key, result.options, result.value, new ListDecorator(registry, (byte) 20));
                    }
                }
                break;
            }
            default: {

                AbstractEvrorenImpl instance = (AbstractEvrorenImpl) target;
                if (packet instanceof TypedRecord) {
                    TypedRecord result = (TypedRecord) packet;

                    long schemaId = result.schemaId;

                    // Hand the record to every enabled service that accepts its schema.
                    ArrayList serviceListeners = instance.services;
                    // The size is read once, so services added while records are handled are not
                    // visited in this pass.
                    int size = serviceListeners.size();
                    for (int i = 0; i < size; i++) {
                        ActionHandler serviceListenerList = (ActionHandler) serviceListeners.get(i);

                        // Disabled services are skipped even when their schema matches, and one
                        // record can reach several services.
                        if (serviceListenerList.enabled && serviceListenerList.matches(schemaId)) {
                            serviceListenerList.handle(result);
                        }
                    }
                }
                break;
            }
        }
    }
}
