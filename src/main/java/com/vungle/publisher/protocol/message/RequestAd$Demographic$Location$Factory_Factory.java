/*
 * Gives Dagger a way to obtain RequestAd.Demographic.Location.Factory objects: create or the
 * constructor stores a members injector, and each get call uses it on a brand-new instance before
 * returning it.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$Demographic$Location$Factory_Factory
  implements Factory<RequestAd.Demographic.Location.Factory>
{
  private final MembersInjector<RequestAd.Demographic.Location.Factory> membersInjector;
  
  public RequestAd$Demographic$Location$Factory_Factory(MembersInjector<RequestAd.Demographic.Location.Factory> paramMembersInjector)
  {
    // Enforced only when the JVM runs with assertions enabled.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.Demographic.Location.Factory get()
  {
    // Never reuses an earlier result; each call constructs and injects a separate object.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.Demographic.Location.Factory());
  }
  
  public static Factory<RequestAd.Demographic.Location.Factory> create(MembersInjector<RequestAd.Demographic.Location.Factory> paramMembersInjector)
  {
    return new RequestAd$Demographic$Location$Factory_Factory(paramMembersInjector);
  }
}
