/*
 * Provides ReportStreamingAd.Factory.PlayFactory instances, doing construction and member
 * injection in one step so callers never receive an instance whose injected members are still
 * unset.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ReportStreamingAd$Factory$PlayFactory_Factory
  implements Factory<ReportStreamingAd.Factory.PlayFactory>
{
  private final MembersInjector<ReportStreamingAd.Factory.PlayFactory> membersInjector;
  
  public ReportStreamingAd$Factory$PlayFactory_Factory(MembersInjector<ReportStreamingAd.Factory.PlayFactory> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final ReportStreamingAd.Factory.PlayFactory get()
  {
    // A new object on every call; nothing is shared between calls.
    return MembersInjectors.injectMembers(this.membersInjector, new ReportStreamingAd.Factory.PlayFactory());
  }
  
  /**
   * Equivalent to calling the constructor; it lets wiring code obtain the provider through a
   * static method.
   */
  public static Factory<ReportStreamingAd.Factory.PlayFactory> create(MembersInjector<ReportStreamingAd.Factory.PlayFactory> paramMembersInjector)
  {
    return new ReportStreamingAd$Factory$PlayFactory_Factory(paramMembersInjector);
  }
}
