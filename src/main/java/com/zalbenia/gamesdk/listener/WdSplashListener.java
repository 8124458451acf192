package com.zalbenia.gamesdk.listener;

/**
 * 启动画面显示完成回调
 */
public interface WdSplashListener {
    // 显示完成
    void onFinish();
}
