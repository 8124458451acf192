/*
 * Hosts a JavaScript-enabled WebView that loads one fixed page, with a progress bar tracking the
 * load. Links load inside the same WebView, while downloads are handed to another app through an
 * ACTION_VIEW intent on the download URL. The back button closes the whole host activity.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalbenia.gamesdk.utils.ResUtils;

/*
 * 福利大厅
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WelfareFragment extends Fragment implements View.OnClickListener {
	private View rootView = null;
	private ImageButton ivb_back;
	private WebView wv_walfare;
	private ProgressBar pb_progress;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(ResUtils.layout(getActivity(),
				"wd_fragment_welfare"), container, false);
		ivb_back = (ImageButton) rootView.findViewById(ResUtils.id(
				getActivity(), "welfare_title_back"));
		pb_progress = (ProgressBar) rootView.findViewById(ResUtils.id(
				getActivity(), "progressBar1"));
		wv_walfare = (WebView) rootView.findViewById(ResUtils.id(getActivity(),
				"welfare_text"));
		ivb_back.setOnClickListener(this);
		// The maximum of 100 matches the 0 to 100 range that onProgressChanged reports, so the
		// progress can be passed straight through.
		pb_progress.setMax(100);
		WebSettings webSettings = wv_walfare.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// loading url
		wv_walfare.loadUrl("https://www.gamesdk.example/huodong/mtyxh_bllnlshj/");
		
		wv_walfare.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb_progress.setProgress(newProgress);
			}
		});
		
		wv_walfare.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps navigation inside this WebView instead of handing links to
				// another app.
				return false;
			}
		});
		wv_walfare.setDownloadListener(new DownloadListener() {
				

						@Override
						public void onDownloadStart(String url,
								String userAgent, String contentDisposition,
								String mimetype, long contentLength) {
							// The download itself is not handled here; the URL is opened by
							// whichever app resolves the VIEW intent.
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);

						}
					});
		
		return rootView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// This finishes the host activity rather than popping only this fragment.
		if (v == ivb_back) {
			getActivity().finish();
		}
	}
}
