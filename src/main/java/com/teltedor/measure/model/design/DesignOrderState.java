/*
 * Maps order-progress codes "0" to "9" to display labels, and derives the five step labels and the
 * current step index for a customer or a designer view. An instance is built from one code, and
 * its state field drives both getStateLabels and getStateIndex. getStateIndex gives a position
 * within the array that getStateLabels returns for the same flag.
 */
package com.teltedor.measure.model.design;

import java.util.HashMap;

public class DesignOrderState {

	/**
	 * Filled once in the static block, with keys equal to the code constants below.
	 */
	public static HashMap<String, String> statesMap;

	static {
		statesMap = new HashMap<>();
		statesMap.put("0", "下单");
		statesMap.put("1", "已支付");
		statesMap.put("2", "审核通过");
		statesMap.put("3", "审核未通过");
		statesMap.put("4", "设计中");
		statesMap.put("5", "设计完成");
		statesMap.put("6", "提交用户");
		statesMap.put("7", "重新设计");
		statesMap.put("8", "完成");
		statesMap.put("9", "取消");
	}

	public static final String ORDERED = "0";
	public static final String PAID = "1";
	public static final String PASSED = "2";
	public static final String FAILED = "3";
	public static final String DESIGNING = "4";
	public static final String DESIGNED = "5";
	public static final String SUBMITTED = "6";
	public static final String REDESIGN = "7";
	public static final String FINISHED = "8";
	public static final String CANCLED = "9";

	public String state;
	public String stateLabel;

	/**
	 * stateLabel is null when the code is not a key of statesMap, e.g. null or "10".
	 */
	public DesignOrderState(String state) {
		this.state = state;
		this.stateLabel = statesMap.get(state);
	}

	//根据不同身份获取流程状态显示文字
	public String[] getStateLabels(boolean isDesigner) {
		// The customer view includes a payment step. Each array has five slots, with "" for steps
		// not yet reached, and codes 6 to 9 and unknown codes all take the last branch.
		if (!isDesigner) {
			if (ORDERED.equals(state))
				return new String[] {"提交订单", "等待支付", "", "", ""};
			else if (PAID.equals(state))
				return new String[] {"提交订单", "支付成功", "等待审核", "", ""};
			else if (PASSED.equals(state))
				return new String[] {"提交订单", "支付成功", "审核通过", "等待接单", ""};
			else if (FAILED.equals(state))
				return new String[] {"提交订单", "支付成功", "审核未通过", "", ""};
			else if (DESIGNING.equals(state) || DESIGNED.equals(state))
				return new String[] {"提交订单", "支付成功", "审核通过", "接单成功", "设计中"};
			else
				return new String[] {"提交订单", "支付成功", "审核通过", "接单成功", "设计完成"};

		} else {
			// The designer view has no payment step, so code "1" and unknown codes reach the final
			// else.
			if (ORDERED.equals(state))
				return new String[] {"提交订单", "等待审核", "", "", ""};
			else if (PASSED.equals(state))
				return new String[] {"提交订单", "审核通过", "等待接单", "", ""};
			else if (FAILED.equals(state))
				return new String[] {"提交订单", "审核未通过", "", "", ""};
			else if (DESIGNING.equals(state) || DESIGNED.equals(state))
				return new String[] {"提交订单", "审核通过", "接单成功", "设计中", ""};
			else if (SUBMITTED.equals(state) || REDESIGN.equals(state) || FINISHED.equals(state))
				return new String[] {"提交订单", "审核通过", "接单成功", "设计完成", ""};
			else
				return new String[] {"提交订单", "审核通过", "接单成功", "设计完成", ""};
		}
	}

	public int getStateIndex(boolean isDesigner) {
		// Starts at 0, so unmatched codes such as "9" or null report the first step. Code "6"
		// gives 3 for a designer and 4 for a customer, since the customer has the extra payment
		// step.
		int index = 0;
		if (isDesigner) {
			if (ORDERED.equals(state))
				index = 0;
			else if (PASSED.equals(state) || FAILED.equals(state))
				index = 1;
			else if (DESIGNING.equals(state) || DESIGNED.equals(state))
				index = 2;
			else if (SUBMITTED.equals(state) || REDESIGN.equals(state) || FINISHED.equals(state))
				index = 3;
		} else {
			if (ORDERED.equals(state))
				index = 0;
			else if (PAID.equals(state))
				index = 1;
			else if (PASSED.equals(state) || FAILED.equals(state))
				index =2;
			else if (DESIGNING.equals(state) || DESIGNED.equals(state))
				index = 3;
			else if (SUBMITTED.equals(state) || REDESIGN.equals(state) || FINISHED.equals(state))
				index = 4;
		}

		return index;
	}
}
