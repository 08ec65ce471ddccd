/*
 * Holds one JS bridge message, a call or a reply, as five string fields, and converts it to and
 * from JSON. toJson writes one message as an object, and parseList reads a JSON array of such
 * objects back into messages.
 */
package com.belremex.ec.android.vendor.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {

  /**
   * CallbackId
   */
  private String callbackId;

  /**
   * 返回的数据
   */
  private String responseData;

  /**
   * 返回的id
   */
  private String responseId;

  /**
   * 消息数据
   */
  private String data;

  /**
   * 接口名称
   */
  private String handlerName;

  public String getCallbackId() {
    return callbackId;
  }

  public String getData() {
    return data;
  }

  public String getHandlerName() {
    return handlerName;
  }

  public String getResponseData() {
    return responseData;
  }

  public String getResponseId() {
    return responseId;
  }

  /**
   * A null field is left out of the output, since org.json put removes the key for a null value;
   * the method returns null only if put throws.
   */
  public String toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put("callbackId", getCallbackId());
      jo.put("data", getData());
      jo.put("handlerName", getHandlerName());
      jo.put("responseData", getResponseData());
      jo.put("responseId", getResponseId());
      return jo.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void setCallbackId(String callbackId) {
    this.callbackId = callbackId;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setHandlerName(String handlerName) {
    this.handlerName = handlerName;
  }

  public void setResponseData(String responseData) {
    this.responseData = responseData;
  }

  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  /**
   * A string that is not a JSON array gives an empty list, and if a later element fails, the
   * messages parsed before it are kept. Example: [{"handlerName":"a","data":"x"}] gives one
   * message with handlerName "a", data "x" and the other three fields null.
   */
  public static List<BridgeMessage> parseList(String jsonStr) {
    List<BridgeMessage> list = new ArrayList<>();
    try {
      JSONArray ja = new JSONArray(jsonStr);
      for (int i = 0; i < ja.length(); i++) {
        BridgeMessage message = new BridgeMessage();
        JSONObject jo = ja.getJSONObject(i);
        message.setHandlerName(jo.has("handlerName") ? jo.getString("handlerName") : null);
        message.setCallbackId(jo.has("callbackId") ? jo.getString("callbackId") : null);
        message.setResponseData(jo.has("responseData") ? jo.getString("responseData") : null);
        message.setResponseId(jo.has("responseId") ? jo.getString("responseId") : null);
        message.setData(jo.has("data") ? jo.getString("data") : null);
        list.add(message);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }
}
