/*
 * Shows the current user's vouchers. onCreateView inflates the layout, binds the views and starts
 * LoadVoucher. Its doInBackground posts a signed form with game, user, device and time fields,
 * then turns the JSON reply into VoucherBean items. On the UI thread, onPostExecute either shows
 * the "no vouchers" panel or fills the ListView through Listadapter. Listadapter reuses row views
 * through ViewHolder tags.
 */
package com.zalbenia.gamesdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.VoucherBean;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;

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

public class VoucherFragment extends Fragment {
	private LinearLayout rl_attention;
	private ListView lv_list;
	private LinearLayout ll_no;
	private ImageButton iv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the container's LayoutParams are not applied to the
		// layout's root view.
		View view = inflater.inflate(ResUtils.layout(getActivity(), "wd_fragment_voucher"),
				null);
		initView(view);
		// Started only after initView, so the views that onPostExecute touches already exist.
		new LoadVoucher().execute("");
		return view;
	}

	/**
	 * The back button finishes the whole host activity rather than going back to
	 * PersonCenterFragment.
	 */
	public void initView(View view) {
		rl_attention = (LinearLayout) view
				.findViewById(ResUtils.id(getActivity(), "voucher_attention"));
		lv_list = (ListView) view.findViewById(ResUtils.id(getActivity(), "voucher_list"));
		ll_no = (LinearLayout) view.findViewById(ResUtils.id(getActivity(), "voucher_no_attention"));
		iv_back = (ImageButton) view.findViewById(ResUtils.id(getActivity(), "voucher_back"));
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * An inner class, so it can reach the fragment's views and getActivity() from both the
	 * background and UI callbacks.
	 */
	public class LoadVoucher extends AsyncTask<String, Integer, ArrayList<VoucherBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<VoucherBean> doInBackground(String... params) {
			// Returns null when the fragment is no longer attached; onPostExecute treats null the
			// same as an empty list.
			if (getActivity() == null) return null; // 页面已关闭
			// The "game_info" object must be cached, because getAppid is called on it below
			// without a null check.
			GameInfo gameInfo = (GameInfo) WdCache.get(getActivity()).getWdObject("game_info");
			String time = String.valueOf(System.currentTimeMillis());
			// The sign input is the format string with the app id at %s, followed by the
			// millisecond time and then the device id. Its MD5 is sent as sign, and the same time
			// value is sent as the time field.
			String signKye = String.format("YOUR_SIGN_KEY_PART1#%s#YOUR_SIGN_KEY_PART2",PreferencesUtils.getAppId());
			signKye += time+ PreferencesUtils.getDeviceId();
			ArrayList<VoucherBean> list = new ArrayList<VoucherBean>();
			String url = "http://pay.example/api/sdk_v2/search_vouchers.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			LinkedList<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("do", "vouchers_search"));
			parameters.add(new BasicNameValuePair("game_id", gameInfo.getAppid()));
			parameters.add(new BasicNameValuePair("username", PreferencesUtils.getUserName()));
			parameters.add(new BasicNameValuePair("appid", PreferencesUtils.getAppId()));
			parameters.add(new BasicNameValuePair("device_id", PreferencesUtils.getDeviceId()));
			parameters.add(new BasicNameValuePair("os", "android"));
			parameters.add(new BasicNameValuePair("time", time));
			parameters.add(new BasicNameValuePair("sign", Md5Utils.getMD5String(signKye)));
			try {
				// The form is encoded as UTF-8. Each checked exception is only printed, so a
				// network or parse failure returns the list as it stands, which is empty.
				post.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
				HttpResponse response = client.execute(post);
				String result = EntityUtils.toString(response.getEntity());
				if(!StringUtils.isEmpty(result)){
					JSONObject json = new JSONObject(result);
					// A voucher is built only when ret is anything except "0" and msg equals
					// "success" ignoring case. data is read as a string and parsed again, and
					// exactly one bean comes from it, so the list holds at most one entry. A
					// missing field throws before list.add, leaving the list empty.
					if(!"0".equalsIgnoreCase(json.getString("ret"))){
						if("success".equalsIgnoreCase(json.getString("msg"))){
							JSONObject data = new JSONObject(json.getString("data"));
								VoucherBean bean = new VoucherBean();
								bean.setGameName(data.getString("game_name"));
								bean.setOverDate(data.getString("e_date"));
								bean.setVoucherValue(data.getString("amount"));
								bean.setAPPID(data.getString("game_id"));
								list.add(bean);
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
			// Reached after a normal reply and after every caught exception, so the connection
			// manager is shut down on both paths.
			client.getConnectionManager().shutdown();
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<VoucherBean> result) {
			// The empty state hides the attention banner and the list; a non-empty result leaves
			// their visibility unchanged and only sets the adapter.
			if (result == null || result.size() == 0) {
				ll_no.setVisibility(View.VISIBLE);
				rl_attention.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			} else {
				lv_list.setAdapter(new Listadapter(result));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Uses the list it is given as its data; an item's id is just its position.
	 */
	public class Listadapter extends BaseAdapter {
		public List<VoucherBean> list;
		/**
		 * A single holder shared by all rows, overwritten on each getView call, so it is only
		 * valid within that call.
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
			// A recycled row already carries the ViewHolder stored in its tag when it was first
			// inflated, which avoids repeating the findViewById lookups.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), ResUtils.layout(getActivity(), "wd_item_voucher"),
						null);
				holder.vouvherValue = (TextView) convertView
						.findViewById(ResUtils.id(getActivity(), "voucheritem_money"));
				holder.gameName = (TextView) convertView
						.findViewById(ResUtils.id(getActivity(), "voucheritem_gamename"));
				holder.overDate = (TextView) convertView
						.findViewById(ResUtils.id(getActivity(), "voucheritem_moneyoverdue"));
				convertView.setTag(holder);
			}
			holder.vouvherValue.setText(list.get(position).getVoucherValue());
			holder.gameName.setText(list.get(position).getGameName());
			// Shows the e_date value followed by 到期 ("expires"), for example "<e_date>到期".
			holder.overDate.setText(list.get(position).getOverDate() + "到期");
			return convertView;
		}

	}

	/**
	 * Static so that it holds no reference to the fragment; it only caches a row's three
	 * TextViews.
	 */
	static class ViewHolder {
		private TextView vouvherValue;
		private TextView gameName;
		private TextView overDate;
	}
}
