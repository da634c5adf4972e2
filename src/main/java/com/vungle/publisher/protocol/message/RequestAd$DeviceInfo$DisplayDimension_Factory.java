/*
 * Builds RequestAd.DeviceInfo.DisplayDimension objects for Dagger: get constructs one, hands it to
 * the members injector captured at construction, and returns it once its injectable members are
 * set.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$DeviceInfo$DisplayDimension_Factory
  implements Factory<RequestAd.DeviceInfo.DisplayDimension>
{
  private final MembersInjector<RequestAd.DeviceInfo.DisplayDimension> membersInjector;
  
  public RequestAd$DeviceInfo$DisplayDimension_Factory(MembersInjector<RequestAd.DeviceInfo.DisplayDimension> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.DeviceInfo.DisplayDimension get()
  {
    // Because nothing is cached here, repeated calls give distinct objects rather than one shared
    // instance.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.DeviceInfo.DisplayDimension());
  }
  
  /**
   * Same result as calling the constructor directly.
   */
  public static Factory<RequestAd.DeviceInfo.DisplayDimension> create(MembersInjector<RequestAd.DeviceInfo.DisplayDimension> paramMembersInjector)
  {
    return new RequestAd$DeviceInfo$DisplayDimension_Factory(paramMembersInjector);
  }
}
