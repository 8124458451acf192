/*
 * Help screen. Its layout and views are found by resource name through ResUtils. It sets the title
 * text, makes the back area finish the activity, and fills the content from a string resource
 * looked up by name.
 */
package com.zalbenia.gamesdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.gamesdk.utils.ResUtils;

/**
 * 帮助（常见问题）
 */
public class WdHelpActivity extends WdBaseActivity {

	private TextView mTvContent;
	private View mTitleBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(ResUtils.layout(this, "wd_activity_help"));
		mTvContent = (TextView) findViewById(ResUtils.id(this,
				"wd_help_content"));
		mTitleBack = findViewById(ResUtils.id(this, "wd_ll_help_title_left"));
		mTvTitle = (TextView) findViewById(ResUtils.id(this,
				"wd_tv_help_title_center"));
		mTvTitle.setText("帮助中心");

		mTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WdHelpActivity.this.finish();
			}
		});

		// 设置帮助内容
		mTvContent.setText(ResUtils.string(this, "wd_res_help"));
	}
}
