/*
 * Mutable public statics that any screen reads and writes with no synchronization; values last
 * only while the process lives and start again from these defaults.
 */
package com.selnolin.share;

import java.util.ArrayList;
import java.util.List;

import com.selnolin.domain.MyDateM;
import com.selnolin.domain.ShouYeSiYiInfoM;

/** Values the screens share while the app runs. */
public class Params {
	public static String CityName = "河南";
	public static String Select_Sheng = "";
	public static MyDateM.Data DataInfo = null;
	public static ShouYeSiYiInfoM Temp_SiYiData;
	public static List<String> ServerCityList = new ArrayList<String>();
	public static List<String> ShaiDanList = new ArrayList<String>();
	public static int ShaiDanTemp = 0;
	public static int WangJiTemp = 0;
	public static int YuYue_IsOk = 0;
}
