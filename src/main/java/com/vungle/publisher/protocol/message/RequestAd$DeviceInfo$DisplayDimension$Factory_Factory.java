/*
 * Supplies RequestAd.DeviceInfo.DisplayDimension.Factory instances to Dagger; the provider holds
 * one members injector and applies it to each object it constructs, returning a new, fully
 * injected object on every get call.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$DeviceInfo$DisplayDimension$Factory_Factory
  implements Factory<RequestAd.DeviceInfo.DisplayDimension.Factory>
{
  private final MembersInjector<RequestAd.DeviceInfo.DisplayDimension.Factory> membersInjector;
  
  public RequestAd$DeviceInfo$DisplayDimension$Factory_Factory(MembersInjector<RequestAd.DeviceInfo.DisplayDimension.Factory> paramMembersInjector)
  {
    // With assertions disabled, this line has no effect and a null injector is kept.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.DeviceInfo.DisplayDimension.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.DeviceInfo.DisplayDimension.Factory());
  }
  
  /**
   * Static entry point that wraps the constructor and exposes the result as a Factory.
   */
  public static Factory<RequestAd.DeviceInfo.DisplayDimension.Factory> create(MembersInjector<RequestAd.DeviceInfo.DisplayDimension.Factory> paramMembersInjector)
  {
    return new RequestAd$DeviceInfo$DisplayDimension$Factory_Factory(paramMembersInjector);
  }
}
