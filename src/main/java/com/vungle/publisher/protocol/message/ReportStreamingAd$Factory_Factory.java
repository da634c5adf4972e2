/*
 * Creates ReportStreamingAd.Factory objects on demand for Dagger: get constructs a fresh instance,
 * then the members injector given at construction fills its injected members before it is
 * returned.
 */
package com.vungle.publisher.protocol.message;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ReportStreamingAd$Factory_Factory
  implements Factory<ReportStreamingAd.Factory>
{
  private final MembersInjector<ReportStreamingAd.Factory> membersInjector;
  
  public ReportStreamingAd$Factory_Factory(MembersInjector<ReportStreamingAd.Factory> paramMembersInjector)
  {
    // Effective only with assertions enabled; a null injector otherwise goes unchecked.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final ReportStreamingAd.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new ReportStreamingAd.Factory());
  }
  
  /**
   * Shorthand for the constructor, returned as the Factory interface type.
   */
  public static Factory<ReportStreamingAd.Factory> create(MembersInjector<ReportStreamingAd.Factory> paramMembersInjector)
  {
    return new ReportStreamingAd$Factory_Factory(paramMembersInjector);
  }
}
