/*
 * Hands RequestLocalAdResponse.Factory objects to Dagger: the constructor or create captures a
 * members injector, and get applies it to each new instance it builds before returning that
 * instance.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestLocalAdResponse$Factory_Factory
  implements Factory<RequestLocalAdResponse.Factory>
{
  /**
   * Kept for the provider's whole lifetime; every get call uses this same injector.
   */
  private final MembersInjector<RequestLocalAdResponse.Factory> membersInjector;
  
  public RequestLocalAdResponse$Factory_Factory(MembersInjector<RequestLocalAdResponse.Factory> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestLocalAdResponse.Factory get()
  {
    // Returns the very object the injector populated, and a different one on each call.
    return MembersInjectors.injectMembers(this.membersInjector, new RequestLocalAdResponse.Factory());
  }
  
  public static Factory<RequestLocalAdResponse.Factory> create(MembersInjector<RequestLocalAdResponse.Factory> paramMembersInjector)
  {
    return new RequestLocalAdResponse$Factory_Factory(paramMembersInjector);
  }
}
