package c.a.a.p;

import c.a.a.q.f;

/**
 * Filter that tells which received packets a listener gets.
 */
public interface a {

    boolean a(f packet);
}
