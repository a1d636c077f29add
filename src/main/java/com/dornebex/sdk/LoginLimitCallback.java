/*
 * Runs after the under-age check that follows a successful login: whatever the check reports, it
 * forwards the saved ret code and LoginResult to the login handler's callback, if one is set.
 */
package com.dornebex.sdk;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.LoginCallback;

import sdk.core.underage.LoginLimitListener;

class LoginLimitCallback implements LoginLimitListener {
	final LoginResponseHandler handler;
	final int code;
	final LoginResult loginResult;

	LoginLimitCallback(LoginResponseHandler handler, int code,
			LoginResult loginResult) {
		this.handler = handler;
		this.code = code;
		this.loginResult = loginResult;
	}

	@Override
	public void isLoginLimit(boolean success) {
		LoginCallback callback = handler.callback;
		if (callback != null)
			callback.onLoginSuccess(code, loginResult);
	}
}
