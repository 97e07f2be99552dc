package unnamed;

/**
 * What the serializers of a backup read the engine's state through: the engine core.
 */
public final class SerializerContext {
    public final AbstractEvrorenImpl evroren;

    public SerializerContext(AbstractEvrorenImpl evroren) {
        this.evroren = evroren;
    }
}
