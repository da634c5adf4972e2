/*
 * Supplies ReportStreamingAd.Factory.PlayFactory.UserActionFactory objects; each get call creates
 * one with the no-argument constructor and passes it through the stored members injector, so its
 * injected members are set before any caller receives it.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ReportStreamingAd$Factory$PlayFactory$UserActionFactory_Factory
  implements Factory<ReportStreamingAd.Factory.PlayFactory.UserActionFactory>
{
  private final MembersInjector<ReportStreamingAd.Factory.PlayFactory.UserActionFactory> membersInjector;
  
  public ReportStreamingAd$Factory$PlayFactory$UserActionFactory_Factory(MembersInjector<ReportStreamingAd.Factory.PlayFactory.UserActionFactory> paramMembersInjector)
  {
    // The assertion only guards when assertions are enabled; otherwise a null argument is accepted
    // silently.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final ReportStreamingAd.Factory.PlayFactory.UserActionFactory get()
  {
    // Returns the injected object itself, not a copy.
    return MembersInjectors.injectMembers(this.membersInjector, new ReportStreamingAd.Factory.PlayFactory.UserActionFactory());
  }
  
  public static Factory<ReportStreamingAd.Factory.PlayFactory.UserActionFactory> create(MembersInjector<ReportStreamingAd.Factory.PlayFactory.UserActionFactory> paramMembersInjector)
  {
    return new ReportStreamingAd$Factory$PlayFactory$UserActionFactory_Factory(paramMembersInjector);
  }
}
