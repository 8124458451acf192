/*
 * Shows the user service agreement: it sets the title, fills the body from the "wd_protocol"
 * string resource, and closes when the title bar's back area is tapped.
 */
package com.zalbenia.gamesdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.gamesdk.utils.ResUtils;

public class WdProtocolActivity extends WdBaseActivity {

	private TextView mTvContent;
	private View mTitleBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(this, "wd_activity_protocol"));
		mTvContent = (TextView) findViewById(ResUtils.id(this,
				"wd_protocol_content"));
		mTitleBack = findViewById(ResUtils.id(this, "wd_ll_title_left"));
		mTvTitle = (TextView) findViewById(ResUtils.id(this,
				"wd_tv_title_center"));
		mTvTitle.setText("GamePortal用户服务协议");

		mTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing returns to whichever screen opened the agreement.
				WdProtocolActivity.this.finish();
			}
		});

		// 设置协议
		mTvContent.setText(ResUtils.string(this, "wd_protocol"));
	}
}
