/*
 * Factory that hands out this channel's implementations of the adapter interfaces. Each accessor
 * creates its object on the first call and returns that same object afterwards. As a result, state
 * such as the pending PayInfo in ChargerImpl persists across calls made through one factory.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {
	/**
	 * Each field stays null until its accessor is first called.
	 */
	private ChargerImpl chargerImpl;
	private ActivityStubImpl activityStubImpl;
	private ExiterImpl exiterImpl;
	private UserManagerImpl userManagerImpl;
	private Extend extend;

	@Override
	public ICharger charger() {
		if (chargerImpl == null)
			chargerImpl = new ChargerImpl();
		return chargerImpl;
	}

	@Override
	public IActivityStub activityStub() {
		if (activityStubImpl == null)
			activityStubImpl = new ActivityStubImpl();
		return activityStubImpl;
	}

	@Override
	public IExiter exiter() {
		if (exiterImpl == null)
			exiterImpl = new ExiterImpl();
		return exiterImpl;
	}

	@Override
	public IUserManager userManager() {
		if (userManagerImpl == null)
			userManagerImpl = new UserManagerImpl();
		return userManagerImpl;
	}

	@Override
	public IExtend extend() {
		if (extend == null)
			extend = new Extend();
		return extend;
	}

}
