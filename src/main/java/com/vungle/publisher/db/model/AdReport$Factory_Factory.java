/*
 * Provides AdReport.Factory objects to Dagger by pairing a plain constructor call with a members
 * injector that is supplied once, at construction.
 */
package com.vungle.publisher.db.model;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AdReport$Factory_Factory
  implements Factory<AdReport.Factory>
{
  private final MembersInjector<AdReport.Factory> membersInjector;
  
  public AdReport$Factory_Factory(MembersInjector<AdReport.Factory> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final AdReport.Factory get()
  {
    // The provider holds no instance, so two calls yield two separate, separately injected
    // objects.
    return MembersInjectors.injectMembers(this.membersInjector, new AdReport.Factory());
  }
  
  public static Factory<AdReport.Factory> create(MembersInjector<AdReport.Factory> paramMembersInjector)
  {
    return new AdReport$Factory_Factory(paramMembersInjector);
  }
}
