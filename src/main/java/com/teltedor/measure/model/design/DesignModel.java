/*
 * Groups the Serializable data classes of the design flow (demands, orders, fees, spaces, styles,
 * images and instructions) with static castJson2 helpers that turn JSON strings into them with
 * Gson. Several response wrappers carry their payload as a plain String field rather than a nested
 * object. Every parser returns null when Gson throws, and castJson2Order also logs the exception
 * message under the tag castError.
 */
package com.teltedor.measure.model.design;

import com.teltedor.measure.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DesignModel implements Serializable {

	/**
	 * Paired string keys and three distinct int codes, all plain constants not read elsewhere in
	 * this class.
	 */
	public static final String DESING_STATE = "design_state";
	public static final String DESING_STATE_VALUE = "design_value";
	public static final int DESING_STATE_NULL = 100001;
	public static final int DESING_STATE_ORDER = 100002;
	public static final int DESING_STATE_DEMAND = 100003;

	//计算F币信息
	public static class Fcoin implements Serializable {
		/**
		 * cost_total and each detail entry's fcost are ints, so fractional amounts cannot be held.
		 */
		public int cost_total;
		public ArrayList<CoinDetail> detail;
	}

	public static class CoinDetail implements Serializable {
		public int fcost;
		public String category;
		public String title;
	}

	public static class DesignDemand implements Serializable {

		public String demand_no;//"需求编号"
		public String style_no;//风格编号
		public String design_no;//设计需求编号
		public ArrayList<DesignSpace> design_spaces;//空间列表
		public String urgent ;//紧迫程度

		public String category ;//项目分类
		public String special_demand;//“我最在意”
		public ArrayList<FamilyMember> family_members;//成员信息
		public ArrayList<ImageUrl> reference_image_urls;///参考图
		public String special_habit ;//“生活习惯”
	}

	public static class FamilyMember implements Serializable {
		public String title;
		public int age;
	}

	public static class DesignSpace implements Serializable {
		public String name;

		public DesignSpace(String name) {
			this.name = name;
		}

		/**
		 * Declared explicitly because the one-argument constructor removes Java's implicit
		 * no-argument one, which Gson and new DesignSpace() use.
		 */
		public DesignSpace() {
		}
	}

	public static class DesignOrder implements Serializable {

		public String modify_time ;//订单修改时间
		public String create_time ; //订单创建时间
		public Fcoin fcoin ; //设计费用
		public DesignInfo design ; //设计方案
		public String order_progress ;//订单状态
		public String order_no  ;  //订单编号
		public DesignDemand design_demand;//设计需求
	}

	public static class ImageUrl implements Serializable{

		/**
		 * The initializer runs in the no-argument constructor that Gson uses, so state stays 0
		 * when the JSON omits it.
		 */
		public int state = 0;  //默认为0
		public String url;
		public String localPath;
	}

	public static class DesignInfo implements Serializable{
		public String design_no;//设计方案
	}

	public static class ImageUrlResp implements Serializable{
		public ImageUrl record;
	}

	public static class DesignDemandResp implements Serializable{

		public String design_demand;

	}

	//设计基本信息
	public static class DesignBasicInfo implements Serializable{
		public String styles;
	}

	public static class DesignStyle implements Serializable{

		public String style_no;
		public String name;
		public String image_url;
		public String url;

	}

	public static class DesignOrderResp implements Serializable {

		public String design_order;
		public String demand_no;
	}

	public static class DesignOrderNoResp implements Serializable {

		public String demand_no;
		public String order_no;
	}


	//解析风格
	public static ArrayList<DesignStyle> castJson2DesignStyles(String data){
		ArrayList<DesignStyle> msgList = null;
		try {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// DesignStyle objects rather than generic maps. Null data or a JSON null yields null.
			Type type = new TypeToken<ArrayList<DesignStyle>>(){}.getType();
			msgList = new Gson().fromJson(data, type);
		} catch (Exception ignored) {

		}
		return msgList;
	}

	//解析设计需求
	public static DesignDemand castJson2Demand(String data){
		DesignDemand demand = null;
		try {
			demand = new Gson().fromJson(data, DesignDemand.class);
		} catch (Exception ignored) {

		}
		return demand;
	}

	//解析设计订单
	public static DesignOrder castJson2Order(String data){
		DesignOrder order = null;
		try {
			order = new Gson().fromJson(data, DesignOrder.class);
		} catch (Exception e) {
			Logger.e("castError", e.getMessage());
		}
		return order;
	}

	//解析设计说明

	public static class DesignInstructionResp implements Serializable{

		public String instruction;
	}


	public static class DesignInstruction implements Serializable{
		public ArrayList<String> desc;
		public String category;
	}

	public static ArrayList<DesignInstruction> castJson2DesignInstructions(String data){
		ArrayList<DesignInstruction> msgList = null;
		try {
			// Same TypeToken approach as castJson2DesignStyles, here for lists of
			// DesignInstruction, each a category with its desc lines.
			Type type = new TypeToken<ArrayList<DesignInstruction>>(){}.getType();
			msgList = new Gson().fromJson(data, type);
		} catch (Exception ignored) {

		}
		return msgList;
	}


}
