/*
 * Fixed set of third-party sign-in types, with no fields or behavior.
 */
package com.zalbenia.gamesdk.bean;

/**
 * 第三方登录类型
 */
public enum OAuthInfo {
	QQ, Sina, Meitu
}
