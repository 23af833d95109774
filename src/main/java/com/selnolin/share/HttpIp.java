/*
 * Builds every server endpoint as a public constant by appending a fixed path name to Ip, and Ip
 * is read once from the system property syb.server when the class is first loaded. Because all
 * fields are static final, changing the property after that first use has no effect on any
 * endpoint. The screens shown here pass these strings to NetUtils together with a parameter map.
 */
package com.selnolin.share;

/**
 * 服务器接口地址。服务器地址取系统属性 syb.server，默认本机回环地址。
 */
public class HttpIp {
	/**
	 * Must end with a slash, because each name is appended directly; without it, the host and the
	 * path name would run together.
	 */
	public static final String Ip = System.getProperty("syb.server", "http://127.0.0.1:8090/");
	/**
	 * The same base plus img/, so it inherits the slash rule above.
	 */
	public static final String Img_Path = Ip + "img/";

	/**
	 * Fragment_Four's login sends tel, pwd and role here and reads the reply as HzhanghaoseM.
	 */
	public static final String SiYi_odenglu = Ip + "SiYi_odenglu";
	public static final String GetVMsg = Ip + "GetVMsg";
	public static final String Reg = Ip + "Reg";
	public static final String SanFangReg = Ip + "SanFangReg";
	public static final String WangJiMiMa = Ip + "WangJiMiMa";
	public static final String changePwd = Ip + "changePwd";
	public static final String SiYi_xiugaimima = Ip + "SiYi_xiugaimima";

	/**
	 * These two differ only in letter case and are separate constants, yet both replies parse into
	 * SiYi_XiugaiInfo, so use the exact one the caller needs.
	 */
	public static final String Siyi_reInfo = Ip + "Siyi_reInfo";
	public static final String SiYi_reinfo = Ip + "SiYi_reinfo";
	public static final String SiYi_Server_City = Ip + "SiYi_Server_City";
	public static final String Siyi_AddServerCity = Ip + "Siyi_AddServerCity";
	public static final String SiYi_DelCity = Ip + "SiYi_DelCity";
	public static final String Sheng = Ip + "Sheng";
	public static final String Shi = Ip + "Shi";
	public static final String Settings = Ip + "Settings";

	public static final String SHouYe_LunBo = Ip + "SHouYe_LunBo";
	/**
	 * The four searches starting here parse into SiYiM, while Search_Name below replies in the
	 * flatter SiYi2M shape.
	 */
	public static final String Search_Sheng = Ip + "Search_Sheng";
	public static final String Search_Shi = Ip + "Search_Shi";
	public static final String Search_Price = Ip + "Search_Price";
	public static final String Search_Date = Ip + "Search_Date";
	public static final String Search_Name = Ip + "Search_Name";

	public static final String SiYi_Info = Ip + "SiYi_Info";
	public static final String SiYi_PingLun = Ip + "SiYi_PingLun";
	public static final String SiYi_Zan = Ip + "SiYi_Zan";
	public static final String ShouCang = Ip + "ShouCang";
	public static final String SiYi_shoucanglist = Ip + "SiYi_shoucanglist";
	public static final String QuXiaoShouCang = Ip + "QuXiaoShouCang";

	public static final String Img_List = Ip + "Img_List";
	public static final String ANLiDetail = Ip + "ANLiDetail";
	public static final String Del_ANLi = Ip + "Del_ANLi";
	public static final String Add_ANLi = Ip + "Add_ANLi";
	public static final String VideoList = Ip + "VideoList";
	public static final String Del_ShiPin = Ip + "Del_ShiPin";
	public static final String Add_ShiPin = Ip + "Add_ShiPin";
	public static final String ShaiDan = Ip + "ShaiDan";
	public static final String Add_ShaiDan = Ip + "Add_ShaiDan";

	public static final String My_Date = Ip + "My_Date";
	public static final String My_Date_Detail = Ip + "My_Date_Detail";
	public static final String Add_MyDate = Ip + "Add_MyDate";
	public static final String UpDate_DangQi = Ip + "UpDate_DangQi";
	/**
	 * Its reply shares SiYiDangQiDetailM with My_Date_Detail above.
	 */
	public static final String Del_DangQi = Ip + "Del_DangQi";
	public static final String SiYi_Date = Ip + "SiYi_Date";

	public static final String YuYue_SiYi = Ip + "YuYue_SiYi";
	/**
	 * DaiFuWeiKuanActivity sends oid and uid here and reads the reply as TixianM, whose data gives
	 * the balances after payment.
	 */
	public static final String Fu_WeiKuan = Ip + "Fu_WeiKuan";
	public static final String MyOrder_All = Ip + "MyOrder_All";
	public static final String MyOrder_YiYuYue = Ip + "MyOrder_YiYuYue";
	public static final String MyOrder_TuiKuan = Ip + "MyOrder_TuiKuan";
	public static final String SiYi_Hall = Ip + "SiYi_Hall";
	public static final String SiYi_Hdaifuhuan = Ip + "SiYi_Hdaifuhuan";
	public static final String SiYi_daifukuan = Ip + "SiYi_daifukuan";
	public static final String SiYi_Hyiyuyue = Ip + "SiYi_Hyiyuyue";
	public static final String SiYi_Hdaipingjia = Ip + "SiYi_Hdaipingjia";
	public static final String SiYi_daiqueding = Ip + "SiYi_daiqueding";
	/**
	 * Called with oid and type, which carries the stored role; the reply is YiYueYueM.
	 */
	public static final String YiYuYueInfo = Ip + "YiYuYueInfo";
	public static final String SiYi_yiyuyueinfo = Ip + "SiYi_yiyuyueinfo";
	public static final String WeiQuRen = Ip + "WeiQuRen";
	public static final String QueRenOrder = Ip + "QueRenOrder";
	public static final String QuXiaoOrder = Ip + "QuXiaoOrder";
	public static final String QuerRenOk = Ip + "QuerRenOk";
	public static final String ShengQingTuiKuan = Ip + "ShengQingTuiKuan";
	public static final String SiYi_tuikuaninfo = Ip + "SiYi_tuikuaninfo";
	public static final String QuRenTuiKuan = Ip + "QuRenTuiKuan";
	public static final String QuPingJia = Ip + "QuPingJia";

	/**
	 * These three lists share the SiYi_ShouRUM reply shape.
	 */
	public static final String SiYi_ShouRu_List = Ip + "SiYi_ShouRu_List";
	public static final String SiYi_TiXian_List = Ip + "SiYi_TiXian_List";
	public static final String SiYi_ZaiTuList = Ip + "SiYi_ZaiTuList";
	public static final String SiYi_fundinfloat = Ip + "SiYi_fundinfloat";
	public static final String SiYi_onFundinfo = Ip + "SiYi_onFundinfo";
	public static final String SiYi_Hchongzhi = Ip + "SiYi_Hchongzhi";
	public static final String SiYi_Hzhichu = Ip + "SiYi_Hzhichu";
	public static final String Siyi_Htuikuan = Ip + "Siyi_Htuikuan";
	public static final String SiYi_Htixian = Ip + "SiYi_Htixian";
	public static final String SiYi_Tixianduanxin = Ip + "SiYi_Tixianduanxin";
	/**
	 * Replies as TixianM, the same class used for Fu_WeiKuan and YuYue_SiYi.
	 */
	public static final String SiYi_Tixian = Ip + "SiYi_Tixian";
	public static final String SiYi_chongzhi = Ip + "SiYi_chongzhi";
	/**
	 * Its reply is ZhangHuM.
	 */
	public static final String ZhangHao = Ip + "ZhangHao";
}
