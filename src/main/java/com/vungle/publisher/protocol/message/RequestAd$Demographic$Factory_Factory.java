/*
 * Produces RequestAd.Demographic.Factory objects; the members injector passed in when this
 * provider is built is applied to each newly constructed instance, and that same instance is then
 * returned from get.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestAd$Demographic$Factory_Factory
  implements Factory<RequestAd.Demographic.Factory>
{
  private final MembersInjector<RequestAd.Demographic.Factory> membersInjector;
  
  public RequestAd$Demographic$Factory_Factory(MembersInjector<RequestAd.Demographic.Factory> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestAd.Demographic.Factory get()
  {
    // Injection happens after the no-argument constructor finishes, so the constructor itself
    // cannot rely on injected members.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestAd.Demographic.Factory());
  }
  
  public static Factory<RequestAd.Demographic.Factory> create(MembersInjector<RequestAd.Demographic.Factory> paramMembersInjector)
  {
    return new RequestAd$Demographic$Factory_Factory(paramMembersInjector);
  }
}
