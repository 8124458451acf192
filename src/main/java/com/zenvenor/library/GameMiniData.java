/*
 * String keys for AFSDK's shared value map. AFSDK itself reads and writes only the two uid keys;
 * the other keys carry no behavior here.
 */
package com.zenvenor.library;

public class GameMiniData {

	//----------------------------- Key 的 定义  ----------------------------------------
	
	//------------ 记录当前 sdk 的 uid
	public static final String SDK_UID = "Game_Sdk_Uid";
	
	/**
	 * Holds the combined "<Sdk>_<sdk uid>" value that AFSDK builds on login success and clears on
	 * account switch.
	 */
	public static final String GAME_UID = "Game_Used_Uid";
		
	//------------ 用来进行以下统计
	public static final String SERVER_ID = "Game_Server_Id";
	public static final String SERVER_NAME = "Game_Server_Name";
	public static final String ROLE_NAME = "Game_Role_Name";
	public static final String ROLE_GAME_MONEY = "Game_Role_Money";
	public static final String ROLE_LEVEL = "Game_Role_Level";
	public static final String ROLE_VIP_LEVEL = "Game_Role_Vip_Level";
	public static final String ROLE_GUILD_NAME = "Game_Role_Guild_Name";
	public static final String ROLE_IS_CHILD = "Game_Role_Is_Child";
	
	//----------------- 用来 给游戏 返回 充值信息
	public static final String CHARGE_COINNUM = "Game_Charge_CoinNum";
	public static final String CHARGE_CPID = "Game_Charge_Cpid";
	public static final String CHARGE_MONEY = "Game_Charge_Money";
	public static final String CHARGE_EXTRA_INFO = "Game_Charge_Extra_Info";
	
	//--- Test --- 测试 用 变量
	public static final String TEST_CHARGE_COINNUM = "Test_Game_Charge_CoinNum";

}
