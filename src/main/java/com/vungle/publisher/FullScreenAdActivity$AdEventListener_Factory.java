/*
 * Builds FullScreenAdActivity.AdEventListener instances for Dagger; get keeps no cache, so every
 * call returns a distinct listener whose injectable members the stored injector has already
 * filled.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FullScreenAdActivity$AdEventListener_Factory
  implements Factory<FullScreenAdActivity.AdEventListener>
{
  private final MembersInjector<FullScreenAdActivity.AdEventListener> membersInjector;
  
  public FullScreenAdActivity$AdEventListener_Factory(MembersInjector<FullScreenAdActivity.AdEventListener> paramMembersInjector)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final FullScreenAdActivity.AdEventListener get()
  {
    // MembersInjectors.injectMembers applies the injector to the new object and returns that same
    // object.
    return MembersInjectors.injectMembers(this.membersInjector, new FullScreenAdActivity.AdEventListener());
  }
  
  public static Factory<FullScreenAdActivity.AdEventListener> create(MembersInjector<FullScreenAdActivity.AdEventListener> paramMembersInjector)
  {
    return new FullScreenAdActivity$AdEventListener_Factory(paramMembersInjector);
  }
}
