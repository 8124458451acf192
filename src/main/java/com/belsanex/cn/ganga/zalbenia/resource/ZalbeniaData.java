/*
 * Lazy singleton for the channel configuration. On first access it reads a bundled resource into a
 * buffer, decodes it with IBH.decodeXorVB1 using 7, and checks a leading magic number. It then
 * reads the keys, the rate, the orientation and the channel in a fixed order. It also keeps the
 * latest role and zone info, which ChargerImpl reads for the server id. If loading fails, the
 * object keeps its defaults and later calls do not retry.
 */
package com.belsanex.cn.ganga.zalbenia.resource;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class ZalbeniaData {
	protected static final String TAG = "zalbenia";
	private static ZalbeniaData instance;
	public int channel;// 渠道号

	// 初始化数据
	public String appid = "1";// 应用编号
	public String appkey = "1";// 应用密匙
	public String login_key = "1";
	public String pay_key = "1";
	public String appRate = "";// RMB与微动币的比率
	public int screenOrientation;// 横竖屏状态

	public static ZalbeniaData instance() {
		if (instance == null) {
			try {
				ZalbeniaData i = new ZalbeniaData();
				// Assigned before loading, so a failed load still leaves an object with default
				// values, and because instance is then non-null, loading runs only once.
				instance = i;
				IPW w = i.loadLocalResource();
				// If loadLocalResource returned null, toByteArray throws here and the catch keeps
				// the defaults.
				IPR r = new IPR(IBH.decodeXorVB1(w.toByteArray(), 7));
				if (r.readI32() != Resource.ONLIE_CF_MAGIC) {
					throw new Exception();
				} else {
					// Values are read in file order, so moving any of these lines would assign
					// values to the wrong fields.
					i.appid = r.readUTF8AsStringWithLength(2);// 应用编号
					i.appkey = r.readUTF8AsStringWithLength(2);// 应用密匙
					i.login_key = r.readUTF8AsStringWithLength(2);
					i.pay_key = r.readUTF8AsStringWithLength(2);
					i.appRate = r.readUTF8AsStringWithLength(2);// RMB与微动币的比率
					i.screenOrientation = r.readI32();// 横竖屏状态
					i.channel = r.readI32();// 渠道号
				}

			} catch (Throwable t) {
				Exception e = new Exception("don't find the necessary configuration file", t);
				e.printStackTrace();
			}
		}

		return instance;
	}

	/**
	 * 加载本地数据文件
	 */
	public IPW loadLocalResource() {
		InputStream ins = null;
		try {
			ins = ZalbeniaData.class.getResourceAsStream(IR.Base() + new String(Resource.ZY_COMMON_LOCAL_CONFIG));
			IPW w = new IPW();
			byte[] buffer = new byte[1024];
			int l = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((l = ins.read(buffer, 0, buffer.length)) >= 0) {
				w.write(buffer, 0, l);
			}
			return w;
		} catch (Throwable t) {
		} finally {
			if (ins != null)
				try {
					ins.close();
				} catch (Throwable t) {
				}
			ins = null;
		}
		return null;
	}
		
	/**
	 * Static and null until setGameInfo is first called.
	 */
	private static gameZoneInfo gameInfo = null;
	
	public static class gameZoneInfo{
		public String roleId;
		public String roleName;
		public String roleLevel;
		public String zoneId;
		public String zoneName;
	}
	
	public void setGameInfo(gameZoneInfo gi){
		gameInfo = gi;
	}
	
	public gameZoneInfo getGameInfo(){
		return gameInfo;
	}
}
