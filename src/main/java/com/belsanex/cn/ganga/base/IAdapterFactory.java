/*
 * Hands out the five channel parts; SFOnlineHelper takes each one from a single lazily created
 * factory.
 */
package com.belsanex.cn.ganga.base;

/**
 * 渠道适配器工厂：SFOnlineHelper 从这里取得各部分的实现。
 */
public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	/**
	 * 渠道没有自己的退出框时返回 null。
	 */
	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
