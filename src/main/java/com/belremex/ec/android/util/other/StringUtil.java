/*
 * Assorted stateless string helpers: price formatting with or without the currency prefix, joining
 * and splitting comma-separated image URL lists, and an MD5 hex digest. Others validate phone
 * numbers and push tags, map city codes, map ratings to labels, build a fixed logout JSON message
 * and write text to external storage. Several methods read resources through the App instance, so
 * they need the application to be initialized.
 */
package com.belremex.ec.android.util.other;

import android.os.Environment;
import android.text.TextUtils;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

	private static final String PRICE_FORMAT = "#0.00";
	private static final String PRICE_FORMAT_INTEGER = "#0";
	private static final String IMAGES_SEPARATOR = ",";

	/**
	 * Formats to two decimals through doubleValue, so 12.5 becomes 12.50, then puts the rmb_format
	 * string resource in front. A null price throws NullPointerException.
	 */
	public static String getFormatedPrice(BigDecimal price) {
		DecimalFormat formater = new DecimalFormat(PRICE_FORMAT);
		String formatedPrice = formater.format(price.doubleValue());
		String renMinbi = App.getInstance().getApplicationContext()
				.getString(R.string.rmb_format);
		return new StringBuilder(String.valueOf(renMinbi)).append(formatedPrice).toString();
	}

	public static String getFormatedPriceByNOSymbol(BigDecimal price) {
		return getFormatedPriceByNOSymbol(price, PRICE_FORMAT);
	}

	public static String getFormatedPriceByNOSymbol(BigDecimal price,
			String format) {
		DecimalFormat formater = new DecimalFormat(format);
		return formater.format(price.doubleValue());
	}

	/**
	 * Rounds with DecimalFormat's default half-even mode, so 2.5 gives 2 and 3.5 gives 4.
	 */
	public static String getFormatedPriceByInteger(BigDecimal price) {
		DecimalFormat formater = new DecimalFormat(PRICE_FORMAT_INTEGER);
		return formater.format(price.doubleValue());
	}
	
	public static String double2String(double num) {
		// Whole values drop the fraction: 3.0 gives 3, while 3.25 gives 3.25.
		return ((num % 1.0 == 0) ? new StringBuilder().append((long) num).toString() : new StringBuilder().append(num).toString());
	}

	public static String getFirstImgUrl(String imgs) {
		String imgUrl= "";
		if (!TextUtils.isEmpty(imgs)) {
			// Returns the text before the first comma, so a.jpg,b.jpg gives a.jpg. Null or empty
			// input gives an empty string.
			if (imgs.contains(IMAGES_SEPARATOR)) {
				imgUrl = imgs.substring(0, imgs.indexOf(IMAGES_SEPARATOR));
			}else{
				imgUrl = imgs;
			}
		}
		return imgUrl;
	}

	/**
	 * 进行MD5加密
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeToMD5(String info)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.reset();
		md5.update(info.getBytes("UTF-8"));

		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Each byte is masked to 0..255 and padded to two lowercase hex digits, so byte 0x0A
			// becomes 0a. The 16-byte digest always yields 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	/**
	 * 判断推送的tag和alias是否合法
	 * 
	 */
	public static boolean isValidTagAndAlias(String s) {
		// {0,} also accepts the empty string. The class admits CJK ideographs, digits, ASCII
		// letters, underscore and hyphen. A null argument throws from matcher.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	/**
	 * 大陆号码或无线上网卡号码验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";// 第1位为1，第2位为3、4、5、7、8之一，后跟9位数字
		// Null or empty input is rejected before matching. matches must cover the whole string, so
		// exactly 11 digits are required; for example, any 11-digit string starting with 13
		// passes.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 城市代码转换成城市(中文)
	 * @param code
	 * @return
	 */
	public static String cityCode2City(String code){
		String city;
		// Any code other than the two literals falls back to the same city as 028, and a null code
		// throws.
		if(code.equals("028")){
			city = "成都";
		}else if(code.equals("023")){
			city = "重庆";
		}else{
			city = "成都";
		}
		return city;
	}

	/**
	 * 城市(中文)转为城市代码
	 * @param city
	 * @return
	 */
	public static String city2cityCode(String city){
		String cityCode;
		// The reverse of cityCode2City: unknown names map to 028, and a null name throws.
		if(city.equals("成都")){
			cityCode = "028";
		}else if(city.equals("重庆")){
			cityCode = "023";
		}else{
			cityCode = "028";
		}
		return cityCode;
	}

	/**
	 * rating to ratingDesc
	 * @return
	 */
	public static String  ratTransformRatDesc(float rating){
		// The cast truncates toward zero, so 4.9 maps like 4. Ratings 0 and 1 share rating_desc_e,
		// and values outside 0..5 keep that initial default.
		int rat = (int)rating;
		String ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_e);
		switch (rat) {
            case 0:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_e);
                break;
            case 1:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_e);
                break;
            case 2:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_d);
                break;
            case 3:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_c);
                break;
            case 4:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_b);
                break;
            case 5:
                ratDesc = App.getAppContext().getResources().getString(R.string.rating_desc_a);
                break;
            default:

                break;
        }
        return  ratDesc;
	}

	public static String listStrToStrs(List<String> imgs){
		StringBuilder comImgs =  new StringBuilder();
		int size = imgs.size();
		for (int i=0;i<size;i++){
			// Only the last element gets no trailing comma, so [a, b] gives a,b, and an empty list
			// gives an empty string.
			if(i == size-1){
				comImgs.append(imgs.get(i))	;
			}else{
				comImgs.append(imgs.get(i)+",");
			}
		}
		return comImgs.toString();
	}

	public static List<String> strsToListStr(String strs){
		// split keeps inner empty parts but drops trailing ones, so a,,b, yields three elements:
		// a, an empty string and b.
		String[] imgArr = NullUtil.parse(strs).split(",");
		List<String> imgList = new ArrayList<>();
		for (String img : imgArr) {
			imgList.add(img);
		}
		return imgList;
	}

	/**
	 * Builds {"action":"belremex_logout","data":{}}. It returns "" only if a put throws.
	 */
	public static String getJson() {
		String jsonString = "";
		JSONObject object = new JSONObject();
		try {
			JSONObject jsonObj = new JSONObject();
			object.put("action", "belremex_logout");
			object.put("data", jsonObj);
			jsonString = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	public static void stringToFile(String text, String fileName){
		// The belremex folder is not created here. If it is missing, opening the writer fails and
		// the error is only printed. An existing file is overwritten.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/belremex/" + fileName);
		PrintWriter pw = null;
		try{
			// With a charset name, PrintWriter encodes as UTF-8. Closing in finally flushes the
			// text, and print itself reports no errors.
			pw = new PrintWriter(f,"UTF-8");
			pw.print(text);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != pw){
				pw.close();
			}
		}
	}
	
}
