/*
 * Supplies RequestStreamingAdResponse.Factory objects; each get call constructs one with the
 * no-argument constructor and passes it through the members injector given at construction, so its
 * injected members are filled before it is returned.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestStreamingAdResponse$Factory_Factory
  implements Factory<RequestStreamingAdResponse.Factory>
{
  private final MembersInjector<RequestStreamingAdResponse.Factory> membersInjector;
  
  public RequestStreamingAdResponse$Factory_Factory(MembersInjector<RequestStreamingAdResponse.Factory> paramMembersInjector)
  {
    // Enforced only when assertions are enabled; otherwise a null argument is stored unchecked.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestStreamingAdResponse.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new RequestStreamingAdResponse.Factory());
  }
  
  /**
   * Returns the provider typed as the Factory interface.
   */
  public static Factory<RequestStreamingAdResponse.Factory> create(MembersInjector<RequestStreamingAdResponse.Factory> paramMembersInjector)
  {
    return new RequestStreamingAdResponse$Factory_Factory(paramMembersInjector);
  }
}
