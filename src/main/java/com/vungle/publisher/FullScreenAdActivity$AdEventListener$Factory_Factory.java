/*
 * Supplies Dagger with new FullScreenAdActivity.AdEventListener.Factory objects: each get call
 * builds one with the no-argument constructor and runs the stored members injector on it before
 * returning it.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FullScreenAdActivity$AdEventListener$Factory_Factory
  implements Factory<FullScreenAdActivity.AdEventListener.Factory>
{
  private final MembersInjector<FullScreenAdActivity.AdEventListener.Factory> membersInjector;
  
  public FullScreenAdActivity$AdEventListener$Factory_Factory(MembersInjector<FullScreenAdActivity.AdEventListener.Factory> paramMembersInjector)
  {
    // This check runs only when JVM assertions are enabled; with them off, a null injector is
    // stored as is.
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
  }
  
  @Override
  public final FullScreenAdActivity.AdEventListener.Factory get()
  {
    return MembersInjectors.injectMembers(this.membersInjector, new FullScreenAdActivity.AdEventListener.Factory());
  }
  
  public static Factory<FullScreenAdActivity.AdEventListener.Factory> create(MembersInjector<FullScreenAdActivity.AdEventListener.Factory> paramMembersInjector)
  {
    return new FullScreenAdActivity$AdEventListener$Factory_Factory(paramMembersInjector);
  }
}
