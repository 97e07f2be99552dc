package unnamed;

/**
 * The HTTP versions a connection can speak, each with the name it is offered under in TLS
 * protocol negotiation.
 */
public enum HttpProtocol {
    HTTP_1_0("http/1.0"), HTTP_1_1("http/1.1"), HTTP_2("h2"), H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"), QUIC("quic");

    public final String id;
    public final String label;

    HttpProtocol(String id) {
        this.id = id;
        this.label = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
