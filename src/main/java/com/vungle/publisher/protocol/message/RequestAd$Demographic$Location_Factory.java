/*
 * Provides RequestAd.Demographic.Location objects, each made fresh with the no-argument
 * constructor and then completed by the stored members injector, so every caller gets its own
 * injected instance.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$Demographic$Location_Factory
  implements Factory<RequestAd.Demographic.Location>
{
  /**
   * Set once in the constructor and used for every instance this provider returns.
   */
  private final MembersInjector<RequestAd.Demographic.Location> membersInjector;
  
  public RequestAd$Demographic$Location_Factory(MembersInjector<RequestAd.Demographic.Location> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.Demographic.Location get()
  {
    // The object returned is the same one the injector just populated.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.Demographic.Location());
  }
  
  public static Factory<RequestAd.Demographic.Location> create(MembersInjector<RequestAd.Demographic.Location> paramMembersInjector)
  {
    return new RequestAd$Demographic$Location_Factory(paramMembersInjector);
  }
}
