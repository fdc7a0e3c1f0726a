/*
 * Forwards every callback to the login fragment's account list refresh, ignoring both the result
 * code and the payload object.
 */
package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;

final class AccountListRefreshCallback implements CallbackListener {

    AccountListRefreshCallback(LoginFragment loginFragment) {
        outer = loginFragment;
    }

    private void refresh() {
        outer.refreshAccounts();
    }

	@Override
	public final void callback(int i, Object obj) {
		outer.refreshAccounts();
	}

    final LoginFragment outer;

}
