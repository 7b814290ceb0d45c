/*
 * Keeps a mutable list of subscriptions, returned by getSubscriptions. The calls c, e and release
 * are forwarded to d_2.a, d_2.b and d_2.c, each with this holder as the argument.
 */
package app.rx.subscriptions;

import java.util.ArrayList;
import java.util.List;

import pc.d_2;
import pc.e_2;

final class SubscriptionHolder implements e_2 {

    private final List subscriptions = new ArrayList();

    public SubscriptionHolder() {}

    @Override
    public void c(qa.e_2 subscription) {
        d_2.a(this, subscription);
    }

    @Override
    public void e() {
        d_2.b(this);
    }

    @Override
    public List getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void release() {
        d_2.c(this);
    }

}
