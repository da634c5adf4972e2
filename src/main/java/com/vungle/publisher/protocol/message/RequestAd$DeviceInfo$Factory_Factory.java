/*
 * Produces RequestAd.DeviceInfo.Factory objects, pairing a plain no-argument construction with the
 * members injector this provider was created with, so each result arrives with its injected
 * members already set.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$DeviceInfo$Factory_Factory
  implements Factory<RequestAd.DeviceInfo.Factory>
{
  private final MembersInjector<RequestAd.DeviceInfo.Factory> membersInjector;
  
  public RequestAd$DeviceInfo$Factory_Factory(MembersInjector<RequestAd.DeviceInfo.Factory> paramMembersInjector)
  {
    // Checked only when assertions are enabled in the JVM.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.DeviceInfo.Factory get()
  {
    // Constructs a new instance on each call and returns it after injection.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.DeviceInfo.Factory());
  }
  
  public static Factory<RequestAd.DeviceInfo.Factory> create(MembersInjector<RequestAd.DeviceInfo.Factory> paramMembersInjector)
  {
    return new RequestAd$DeviceInfo$Factory_Factory(paramMembersInjector);
  }
}
