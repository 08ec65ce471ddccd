/*
 * Reports counted analytics events through MobclickAgent.onEvent, attaching a map of attributes.
 * The description-only overload puts the description under one of two attribute keys, depending on
 * whether the id is EVT_TYPE_B. The id-and-description overload picks an attribute key for each
 * known event id and stores "description(id)" under it. It then always adds the generic
 * evt_item_id and evt_description entries.
 */
package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventUtil {
	public static final String DESCRIPTION_A = "轮播区";
	public static final String EVT_HOME_BANNER_CLICK = "EVT_HOME_BANNER_CLICK";
	public static final String EVT_TYPE_A = "EVT_TYPE_A";
	
	public static final String DESCRIPTION_B = "圆形快捷入口";
	public static final String EVT_TYPE_B = "EVT_TYPE_B";
	
	public static final String DESCRIPTION_C = "第一组小图片";
	public static final String EVT_TYPE_C = "EVT_TYPE_C";
	
	public static final String DESCRIPTION_D = "第一组文字链1";
	public static final String EVT_TYPE_D = "EVT_TYPE_D";
	
	public static final String DESCRIPTION_E = "第一组文字链2";
	public static final String EVT_TYPE_E = "EVT_TYPE_E";
	
	public static final String DESCRIPTION_F = "第二组榜单图片";
	public static final String EVT_TOP_COMBO_LIST_CLICK = "EVT_TOP_COMBO_LIST_CLICK";
	
	public static final String DESCRIPTION_G = "第二组更多按钮";
	
	public static final String DESCRIPTION_H = "第三组小图片";
	
	public static final String DESCRIPTION_L = "第三组文字链1";
	
	public static final String DESCRIPTION_M = "第三组文字链2";
	
	public static final String DESCRIPTION_N = "第四组榜单图片";
	public static final String EVT_TOP_ITEM_LIST_CLICK = "EVT_TOP_ITEM_LIST_CLICK";
	
	public static final String DESCRIPTION_O = "第四组更多按钮";
	public static final String DESCRIPTION_P_A = "最近流行第";
	public static final String DESCRIPTION_P_B = "行";
	
	// 分类页：食养、商品、套餐
	public static final String EVT_CATEGORY_SUB_FOOD_CLICK = "EVT_CATEGORY_SUB_FOOD_CLICK";
	public static final String EVT_CATEGORY_SUB_ITEM_CLICK = "EVT_CATEGORY_SUB_ITEM_CLICK";
	public static final String EVT_CATEGORY_SUB_COMBO_CLICK = "EVT_CATEGORY_SUB_COMBO_CLICK";
	
	
	/** 
	 * <p>统计事件的触发次数</p>
	 * 描述属性是轮播区及圆形快捷入口
	 * @param activity
	 * @param EVT_ID
	 * @param description
	 */
	public static void onEventCount(Activity activity ,String EVT_ID, String description){
		HashMap<String, String> map = new HashMap<String, String>();
		 // TextUtils.equals is null-safe, so a null event id takes the else branch.
		 if(TextUtils.equals(EVT_ID, EVT_TYPE_B)){
			 map.put("APP首页区域名称", description);
		 }else{
			 map.put("商品名称(ID)", description);
		 }
		 MobclickAgent.onEvent(activity, EVT_ID, map);
	}
	
	/** 
	 * <p>统计事件的触发次数</p>
	 * 描述属性是除轮播区及圆形快捷入口的
	 * @param activity
	 * @param EVT_ID
	 * @param evt_item_id
	 * @param evt_description
	 */
	public static void onEventCount(Activity activity ,String EVT_ID,
			int evt_item_id,String evt_description){
		HashMap<String, String> map = new HashMap<String, String>();
		if(TextUtils.equals(EVT_ID, EVT_HOME_BANNER_CLICK)){
			// For example, id 12 with description "Spring" stores "Spring(12)" under the banner
			// key. The map also gets evt_item_id "12" and evt_description "Spring".
			map.put("Banner(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}else if(TextUtils.equals(EVT_ID, EVT_TOP_COMBO_LIST_CLICK)){
			map.put("套餐榜单标题(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}else if(TextUtils.equals(EVT_ID, EVT_TOP_ITEM_LIST_CLICK)){
			map.put("商品榜单标题(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}else if(TextUtils.equals(EVT_ID, EVT_CATEGORY_SUB_FOOD_CLICK)){
			map.put("食养分类名称(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}else if(TextUtils.equals(EVT_ID, EVT_CATEGORY_SUB_ITEM_CLICK)){
			map.put("商品分类名称(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}else if(TextUtils.equals(EVT_ID, EVT_CATEGORY_SUB_COMBO_CLICK)){
			map.put("套餐分类名称(ID)", evt_description+"("+String.valueOf(evt_item_id)+")");
		}
		 // These two entries are added for every event id, so an unlisted id still sends them
		 // alone.
		 map.put("evt_item_id", String.valueOf(evt_item_id));
		 map.put("evt_description", evt_description);
		 
	     MobclickAgent.onEvent(activity, EVT_ID, map);
	}
}
