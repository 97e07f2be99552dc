package unnamed;

import java.io.Serializable;

/**
 * The frequently asked questions as last downloaded: their JSON text, kept in the cache
 * (faq.json) for the next start.
 */
public final class FaqModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
}
