/*
 * Declares the SDK's service calls as an interface extending BaseService: each method takes one
 * request string and yields an ApiRequest. The calls cover initialisation, login, payment, role
 * reporting, the floating window and advertising.
 */
package com.dornebex.sdk;

import com.dornebex.base.BaseService;

import sdk.core.http.ApiRequest;

/**
 * 接口定义
 */
public interface SdkService extends BaseService {
	/**
	 * sdk 根据游戏接入sdk平台的信息，来请求相应的渠道配置。
	 */

	public ApiRequest sdkInit(String rq);

	/**
	 * @功能描述: 上传应用安装列表
	 */
	public ApiRequest sdkUploadAppList(String rq);

	/**
	 * 请求第三方登陆渠道配置
	 */
	public ApiRequest requestThirdLogin(String rq);

	public ApiRequest requestCopyLogin(String rq);

	/**
	 * 第三方订单信息请求
	 */
	public ApiRequest requestInitPay(String rq);

	/**
	 * 排查第三方用户
	 */
	public ApiRequest requestCheckUserInfo(String rq);

	public ApiRequest requestEnterGame(String rq);
	
	public ApiRequest requestCreaterRole(String rq);

	/**
	 * 上传玩家等级信息接口
	 */
	public ApiRequest requestRoleUpgrade(String rq);
	
	/**
	 * @功能描述: 显示悬浮框
	 */
	public ApiRequest requestShowFloatView(String rq);
	
	/**
	 * @功能描述: 获取所有广告投放信息
	 */
	public ApiRequest requestGetAllAd(String rq);
	
	public ApiRequest requestGetADParams(String rq);


}
