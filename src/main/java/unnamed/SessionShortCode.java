/*
 * Pairs a call session with a code narrowed to short, so values beyond 16 bits wrap: 70000 becomes
 * 4464.
 */
package unnamed;

public final class SessionShortCode {
    public final CallSession2 source;
    public final short sizeCode;

    public SessionShortCode(CallSession2 session, int code) {

        this.source = session;
        this.sizeCode = (short) code;
    }
}
