/*
 * Hands out EventTracking.Factory objects: either the constructor or create binds a members
 * injector, and each later get call constructs a new instance and injects it with that injector.
 */
package com.vungle.publisher.db.model;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EventTracking$Factory_Factory
  implements Factory<EventTracking.Factory>
{
  /**
   * Fixed for the provider's lifetime and reused by every get call.
   */
  private final MembersInjector<EventTracking.Factory> membersInjector;
  
  public EventTracking$Factory_Factory(MembersInjector<EventTracking.Factory> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final EventTracking.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new EventTracking.Factory());
  }
  
  public static Factory<EventTracking.Factory> create(MembersInjector<EventTracking.Factory> paramMembersInjector)
  {
    return new EventTracking$Factory_Factory(paramMembersInjector);
  }
}
