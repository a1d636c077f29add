/*
 * Builds the `ApiRequest` for each SDK server call. Each method creates a new request and sets its
 * API path. It sets the request ID to the same string as the path. It puts the caller's string
 * into the single form field "param". Activation, app list, nav list, user info, package login,
 * ads, float-icon login and ad-params calls Base64-encode that string with `Utils.getBase64`
 * first. The game role, enter-game, level-up and pay-init calls send it unchanged. Nothing is
 * stored between calls, so every returned request is independent.
 */
package com.dornebex.sdk;

import sdk.core.http.ApiRequest;
import com.dornebex.util.Utils;

public class SdkRequestFactory implements SdkService {

	@Override
	public ApiRequest sdkInit(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("index/activate");
		// The request ID repeats the API path, as it does in every method of this class.
		request.setRequestID("index/activate");
		// The payload is Base64-encoded before it becomes the form value.
		request.addRequestFormParam("param",Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest sdkUploadAppList(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("index/inapp");
		request.setRequestID("index/inapp");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestCreaterRole(String param) {
		ApiRequest request = new ApiRequest();
		// Unlike the index/ and user calls, the game/ endpoints get "param" exactly as passed,
		// with no Base64 step.
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/createrole");
		request.setRequestID("game/createrole");
		return request;
	}

	@Override
	public ApiRequest requestEnterGame(String param) {
		ApiRequest request = new ApiRequest();
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/entergame");
		request.setRequestID("game/entergame");
		return request;
	}

	@Override
	public ApiRequest requestRoleUpgrade(String param) {
		ApiRequest request = new ApiRequest();
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/roleuplevel");
		request.setRequestID("game/roleuplevel");
		return request;
	}

	@Override
	public ApiRequest requestInitPay(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("pay/ini");
		request.setRequestID("pay/ini");
		// Payment init also sends the raw string rather than a Base64 form.
		request.addRequestFormParam("param", param);
		return request;
	}

	@Override
	public ApiRequest requestShowFloatView(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("nav/lists");
		request.setRequestID("nav/lists");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestCheckUserInfo(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("userExt/info");
		request.setRequestID("userExt/info");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestThirdLogin(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("package/login");
		request.setRequestID("package/login");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestGetAllAd(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("ad/get_all_ad");
		request.setRequestID("ad/get_all_ad");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestCopyLogin(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("user/float_icon_login");
		request.setRequestID("user/float_icon_login");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public ApiRequest requestGetADParams(String param) {
		ApiRequest request = new ApiRequest();
		request.setAPIPath("index/package_tg_params");
		request.setRequestID("index/package_tg_params");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}
}
