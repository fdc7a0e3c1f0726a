/*
 * Callback adapter that ignores its code and payload and simply asks the LoginFragment to refresh
 * its accounts.
 */
package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;

final class RefreshAccountsCallback
  implements CallbackListener
{
  final LoginFragment fragment;

  RefreshAccountsCallback(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void callback(int paramInt, Object paramObject)
  {
    this.fragment.refreshAccounts();
  }
}
