/*
 * Lists the vouchers usable for the current game and lets the user pay an order with one. onCreate
 * reads the PayInfo extra, binds the views, and starts LoadVoucher. LoadVoucher runs a blocking
 * HTTP post off the main thread and fills in the list or an empty-state panel. The pay button
 * sends a signed form through paybyVoucher, which reports the outcome to the caller with result
 * code 10000 and a respCode extra. The other-pay button just closes the screen. gameInfo is shared
 * state that both the click handler and the background task reload from WdCache "game_info".
 */
package com.zalbenia.gamesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.ta.utdid2.android.utils.StringUtils;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.bean.VoucherBean;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.utils.SystemUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WdVoucherActivity extends Activity implements View.OnClickListener {

	private ListView lv_list;
	private LinearLayout ll_attention;
	private LinearLayout ll_no;
	private Button btn_pay;
	private Button btn_otherpay;
	private ImageButton iv_back;
	GameInfo gameInfo;
	/**
	 * Taken from the intent's "PayInfo" extra; it is read without a null check when the pay button
	 * is clicked, so the launcher must supply it.
	 */
	PayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResUtils.layout(WdVoucherActivity.this,
				"wd_fragment_voucher"));
		// The cast assumes the extra was stored as a serializable PayInfo.
		payInfo=(PayInfo) getIntent().getSerializableExtra("PayInfo");
		lv_list = (ListView) findViewById(ResUtils.id(WdVoucherActivity.this,
				"voucher_list"));
		ll_attention = (LinearLayout) findViewById(ResUtils.id(
				WdVoucherActivity.this, "voucher_attention"));
		ll_no = (LinearLayout) findViewById(ResUtils.id(WdVoucherActivity.this,
				"voucher_no_attention"));
		btn_pay = (Button) findViewById(ResUtils.id(WdVoucherActivity.this,
				"btn_voucher_pay"));
		btn_pay.setOnClickListener(WdVoucherActivity.this);
		btn_otherpay = (Button) findViewById(ResUtils.id(
				WdVoucherActivity.this, "btn_voucher_otherpay"));
		btn_otherpay.setOnClickListener(WdVoucherActivity.this);
		iv_back = (ImageButton) findViewById(ResUtils.id(WdVoucherActivity.this,
				"voucher_back"));
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取体验券列表 数据为当前游戏的可用的体验券
		new LoadVoucher().execute("");

	}

	@Override
	public void onClick(View v) {

		// Reloaded on each click of either button before the button is checked.
		gameInfo = (GameInfo) WdCache.get(WdVoucherActivity.this).getWdObject(
				"game_info");
		// The signature uses the same recipe as the voucher search: the formatted app-id string
		// plus the timestamp plus the device id, hashed with MD5.
		String time = String.valueOf(System.currentTimeMillis());
		String sign = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX",
				PreferencesUtils.getAppId());
		sign += time + PreferencesUtils.getDeviceId();

		// Views are compared by reference; the back button has its own listener, so only the two
		// pay buttons reach this method.
		if (v == btn_pay) {

			// The caller's order id is sent twice, as "merorderid" and as "ext", and "serverid" is
			// always "1".
			RequestBody formEncoding = new FormEncodingBuilder()
					.add("do", "vouchers")
					.add("do_act", "pay")
					.add("apiversion", "3")
					.add("appid", PreferencesUtils.getAppId())
					.add("device_id", PreferencesUtils.getDeviceId())
					.add("os", "android")
					.add("time", time)
					.add("serverid", "1")
					.add("paymoney", String.valueOf(payInfo.getAmount()))
					.add("username", PreferencesUtils.getUserName())
					.add("merorderid", payInfo.getCpOrderId())
					.add("agentid", SystemUtils.getAgentId(this))
					.add("corpsid", SystemUtils.getCorpsId(this))
					.add("ext", payInfo.getCpOrderId())
					.add("placeid", SystemUtils.getPlaceId(this))
					.add("sign", Md5Utils.getMD5String(sign)).build();
			paybyVoucher(formEncoding);

		} else if (v == btn_otherpay) {
			finish();
		}
	}

	/**
	 * The result code is always 10000, and the outcome is carried in respCode: a ret of "0" maps
	 * to "101", any other ret maps to "100", and a network failure maps to "102".
	 */
	public void paybyVoucher(RequestBody formEncoding) {
		final Intent intent = new Intent();
		String url = "http://pay.gamesdk.example/api/sdk_v2/index.php";
		ApiHttpClient.asyncPostRequest(url, formEncoding,
				new ApiCallback<String>(new StringParser()) {

					@Override
					public void onSuccess(final String response) throws Exception {

						{
							// getString throws if "ret" is missing, so setResult and finish below
							// are skipped in that case.
							JSONObject jo = new JSONObject(response);
							if ("0".equalsIgnoreCase(jo.getString("ret"))) {
								intent.putExtra("respCode", "101");

							} else {
								intent.putExtra("respCode", "100");
								
							}
						}
						setResult(10000, intent);
						finish();

					}

					@Override
					public void onFailure(IOException e) {
						// On failure the result is set but the activity is not finished, so the
						// caller gets "102" only once the user leaves the screen.
						intent.putExtra("respCode", "102");
						setResult(10000, intent);

					}
				});
	}

	/**
	 * Performs the voucher search on a background thread and returns a list that is never null,
	 * which onPostExecute turns into either the list view or the empty state.
	 */
	public class LoadVoucher extends
			AsyncTask<String, Integer, ArrayList<VoucherBean>> {

		@Override
		protected ArrayList<VoucherBean> doInBackground(String... params) {
			gameInfo = (GameInfo) WdCache.get(WdVoucherActivity.this)
					.getWdObject("game_info");
			String time = String.valueOf(System.currentTimeMillis());
			String sign = String.format(
					"YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX",
					PreferencesUtils.getAppId());
			sign += time + PreferencesUtils.getDeviceId();
			ArrayList<VoucherBean> voucherlist = new ArrayList<VoucherBean>();
			// A new client is created for each search and shut down after the try block, so its
			// connections are released both on success and after any caught exception.
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(
					"http://pay.gamesdk.example/api/sdk_v2/search_vouchers.php");

			List<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("do", "vouchers_search"));
			nameValuePairs.add(new BasicNameValuePair("game_id", gameInfo
					.getAppid()));
			nameValuePairs.add(new BasicNameValuePair("username",
					PreferencesUtils.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("appid", PreferencesUtils
					.getAppId()));
			nameValuePairs.add(new BasicNameValuePair("device_id",
					PreferencesUtils.getDeviceId()));
			nameValuePairs.add(new BasicNameValuePair("os", "android"));
			nameValuePairs.add(new BasicNameValuePair("time", time));
			nameValuePairs.add(new BasicNameValuePair("sign", Md5Utils
					.getMD5String(sign)));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				// Vouchers are added only when the body is non-empty, ret is not "0" and msg
				// equals "success" ignoring case.
				if (!StringUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					if (!"0".equalsIgnoreCase(jo.getString("ret"))) {
						if ("success".equalsIgnoreCase(jo.getString("msg"))) {
							// "data" is parsed as a single object, so the list holds at most one
							// voucher.
							JSONObject data = new JSONObject(jo
									.getString("data"));
							VoucherBean bean = new VoucherBean();
							bean.setGameName(data.getString("game_name"));
							bean.setOverDate(data.getString("e_date"));
							bean.setVoucherValue(data.getString("amount"));
							bean.setAPPID(data.getString("game_id"));
							voucherlist.add(bean);
						}
					}

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();

			return voucherlist;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<VoucherBean> result) {
			// With vouchers, the list and the pay button are shown and the other panels are
			// hidden. Without them, the no-voucher panel and the other-pay button are shown. The
			// attention panel is hidden in both cases.
			if (result != null && 0 != result.size()) {
				lv_list.setAdapter(new Listadapter(result));
				btn_pay.setVisibility(View.VISIBLE);
				ll_attention.setVisibility(View.GONE);
				ll_no.setVisibility(View.GONE);
				btn_otherpay.setVisibility(View.GONE);

			} else {
				ll_no.setVisibility(View.VISIBLE);
				btn_otherpay.setVisibility(View.VISIBLE);
				ll_attention.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}

	}

	public class Listadapter extends BaseAdapter {
		public List<VoucherBean> list;
		/**
		 * One holder field is shared across calls and reassigned on every getView before it is
		 * used.
		 */
		ViewHolder holder;

		public Listadapter(List<VoucherBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder as its tag, set below when the row was
			// first inflated, so the lookups are skipped.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();

			} else {
				holder = new ViewHolder();
				convertView = View.inflate(WdVoucherActivity.this,
						ResUtils.layout(WdVoucherActivity.this,
								"wd_item_voucher"), null);

				holder.vouvherValue = (TextView) convertView
						.findViewById(ResUtils.id(WdVoucherActivity.this,
								"voucheritem_money"));
				holder.gameName = (TextView) convertView.findViewById(ResUtils
						.id(WdVoucherActivity.this, "voucheritem_gamename"));
				holder.overDate = (TextView) convertView.findViewById(ResUtils
						.id(WdVoucherActivity.this, "voucheritem_moneyoverdue"));
				convertView.setTag(holder);
			}
			holder.vouvherValue.setText(list.get(position).getVoucherValue());
			holder.gameName.setText(list.get(position).getGameName());
			// A fixed suffix is appended after the expiry date text.
			holder.overDate.setText(list.get(position).getOverDate() + "到期");

			return convertView;
		}

	}

	/**
	 * Caches the three text views of one row so recycled rows avoid repeated findViewById calls.
	 */
	static class ViewHolder {
		private TextView gameName;
		private TextView vouvherValue;
		private TextView overDate;
	}

}
