/*
 * Folds a stream of doubles into one value with a DoubleBinaryOperator, starting from an identity.
 * c(long) sets the running value a_2 to b, each accept(double) replaces a_2 with c applied to a_2
 * and the new value, and get() boxes the result. i(q4) folds another instance's running value into
 * this one. The int and long accept overloads never return normally.
 */
package j$.util.stream;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleConsumer;

public final class z3 implements q4, i5 {
    public final DoubleBinaryOperator c;
    public final double b;
    // running value, reset to the identity in c(long)
    public double a_2;

    public final Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    @Override
    public final void n(Double d) {
        v3.d(this, d);
    }

    @Override
    public final void accept(double d) {
        this.a_2 = this.c.applyAsDouble(this.a_2, d);
    }

    public final DoubleConsumer andThen(DoubleConsumer doubleConsumer) {
        return j$.time.a.e(this, doubleConsumer);
    }

    @Override
    public final void accept(long j) {
        v3.l();
        throw null;
    }

    @Override
    public final void accept(Object obj) {
        v3.e(this, obj);
    }

    @Override
    public final void accept(int i) {
        v3.k();
        throw null;
    }

    public z3(double identity, DoubleBinaryOperator operator) {
        this.b = identity;
        this.c = operator;
    }

    @Override
    public final boolean e() {
        return false;
    }

    @Override
    public final void c(long j) {
        this.a_2 = this.b;
    }

    @Override
    public final void end() {
    }

    @Override
    public final void i(q4 other) {
        // The cast means merging any q4 that is not a z3 throws ClassCastException; with addition
        // as the operator, 3.0 here and 4.0 in the other give 7.0.
        accept(((z3) other).a_2);
    }

    @Override
    public final Object get() {
        return Double.valueOf(this.a_2);
    }
}
