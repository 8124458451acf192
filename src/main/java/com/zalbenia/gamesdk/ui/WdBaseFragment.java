/*
 * Base fragment with a short toast helper that takes its context as an argument.
 */
package com.zalbenia.gamesdk.ui;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

/**
 * SDK碎片的基类
 */
public class WdBaseFragment extends Fragment {

	/**
	 * 显示提示
	 */
	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
