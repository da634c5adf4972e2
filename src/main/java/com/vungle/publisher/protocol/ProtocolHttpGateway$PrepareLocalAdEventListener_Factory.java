/*
 * Supplies ProtocolHttpGateway.PrepareLocalAdEventListener objects to a Dagger graph. Each get()
 * call builds a new listener and runs it through the stored MembersInjector so its injected
 * members are set before it is returned.
 */
package com.vungle.publisher.protocol;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ProtocolHttpGateway$PrepareLocalAdEventListener_Factory implements Factory<ProtocolHttpGateway.PrepareLocalAdEventListener> {
    private final MembersInjector<ProtocolHttpGateway.PrepareLocalAdEventListener> membersInjector;

    public ProtocolHttpGateway$PrepareLocalAdEventListener_Factory(MembersInjector<ProtocolHttpGateway.PrepareLocalAdEventListener> membersInjector) {
        // The null check runs only when JVM assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public final ProtocolHttpGateway.PrepareLocalAdEventListener get() {
        // Nothing is cached here, so every call returns a distinct listener instance.
        return MembersInjectors.injectMembers(this.membersInjector, new ProtocolHttpGateway.PrepareLocalAdEventListener());
    }

    public static Factory<ProtocolHttpGateway.PrepareLocalAdEventListener> create(MembersInjector<ProtocolHttpGateway.PrepareLocalAdEventListener> membersInjector) {
        return new ProtocolHttpGateway$PrepareLocalAdEventListener_Factory(membersInjector);
    }
}
