/*
 * Provides RequestConfigResponse.Factory instances to Dagger; every get call makes a new object
 * and runs the stored members injector on it, so callers never share an instance through this
 * provider.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RequestConfigResponse$Factory_Factory
  implements Factory<RequestConfigResponse.Factory>
{
  private final MembersInjector<RequestConfigResponse.Factory> membersInjector;
  
  public RequestConfigResponse$Factory_Factory(MembersInjector<RequestConfigResponse.Factory> paramMembersInjector)
  {
    // This guard is skipped when assertions are disabled, leaving a null injector stored.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final RequestConfigResponse.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new RequestConfigResponse.Factory());
  }
  
  /**
   * A static alternative to the constructor.
   */
  public static Factory<RequestConfigResponse.Factory> create(MembersInjector<RequestConfigResponse.Factory> paramMembersInjector)
  {
    return new RequestConfigResponse$Factory_Factory(paramMembersInjector);
  }
}
