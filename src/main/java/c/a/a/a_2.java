package c.a.a;

import c.a.a.q.f;

/**
 * Listener of the packets that the connection receives and that its filter accepts.
 */
public interface a_2 {

    void a(f packet);
}
