/*
 * Computes the request signature. Every parameter value except those under sign, ext and device is
 * turned into text, and the values are sorted as strings, joined with "|" and hashed with MD5Util.
 * Key names play no part; only the values and their sorted order count. The JSONObject version is
 * the one SignWay uses, and the HashMap version and main apply the same scheme to a plain string
 * map.
 */
package com.welvimex.www.http;

import android.text.TextUtils;

import com.welvimex.www.http.base.SignWay;
import com.welvimex.www.http.base.LogUtil;
import com.calrono.www.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：业务签名
 */
public class HeaderSignWay implements SignWay {

    @Override
    public String getSignName() {
        return "sign";
    }

    @Override
    public String getSign(JSONObject jsonObject) {
        return getSign1(jsonObject);
    }


    public static String getSign1(JSONObject jsonObject) {
        String[] bizKeys = {"sign", "ext", "device"};  //不需要加入签名的key。
        ArrayList<String> values = new ArrayList<>();
        Iterator<String> iterator = jsonObject.keys();
	    //在签名中需要排除签名key sign。
        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean isFound = false;

            //过滤非签名参数
            for (String uniqueKey : bizKeys) {
                // Keys are compared to the excluded names ignoring case, so a key written "Sign"
                // is dropped too.
                if (uniqueKey.equalsIgnoreCase(key)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                try {
                    Object obj = jsonObject.get(key);
                    // Array elements are concatenated with no separator, so ["a","b"] gives "ab"
                    // and the array's own text form is never used.
                    if (obj instanceof JSONArray) {   //避免 ids 加入签名时，显示的地址值。
                        JSONArray array = jsonObject.getJSONArray(key);
                        StringBuilder strTmp = new StringBuilder();
                        for (int idx=0; idx<array.length(); idx++) {
                            String str = array.getString(idx);
                            strTmp.append(str);
                        }
                        values.add("" + strTmp);
                    } else {
                        values.add("" + jsonObject.get(key));
                    }
                } catch (JSONException e) {
                    // A key whose value cannot be read is left out of the signature instead of
                    // failing it.
                    e.printStackTrace();
                }
            }
        }
        Object[] objects = values.toArray();
        // Sorting is plain String order, so "100009" comes before "1001" and digits come before
        // capital letters.
        Arrays.sort(objects);
        String signString = TextUtils.join("|", objects);
        LogUtil.print("signString>>>>" + signString);
        return MD5Util.toMD5(signString);
    }


    public static String getSign1(HashMap<String,String> params) {
        String[] bizKeys = {"sign", "ext", "device"};  //不需要加入签名的key。
        ArrayList<String> values = new ArrayList<>();
        Iterator<String> iterator = params.keySet().iterator();
        //在签名中需要排除签名key sign。
        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean isFound = false;

            //过滤非签名参数
            for (String uniqueKey : bizKeys) {
                if (uniqueKey.equalsIgnoreCase(key)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                try {
                    values.add(params.get(key));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Object[] objects = values.toArray();
        Arrays.sort(objects);
        StringBuilder str= new StringBuilder();
        for(int i=0;i<objects.length;i++){
            str.append(objects[i]);
            str.append("|");
        }

        System.out.println("before signString>>>>" + str);

        // Cuts the trailing "|". Math.max stops an empty map's empty string from giving a negative
        // start.
        str.replace(Math.max(str.length() - 1, 0), str.length(), "");
        System.out.println("after signString>>>>" + str);
        return MD5Util.toMD5(str.toString());
    }
    /**
     * With this sample map, sign, ext and device are dropped and the other values sort to
     * "1|100009|1001|123|123456789|180|200|PSU", whose MD5 is printed.
     */
    public static void main(String[] args){
        try {
            HashMap<String,String> hashMap=new HashMap();
            hashMap.put("app_id", "100009");
            hashMap.put("user_id", "123");
            hashMap.put("product_id","1001");
            hashMap.put("price","200");
            hashMap.put("base_price","180");
            hashMap.put("currency","PSU");
            hashMap.put("time","123456789");
            hashMap.put("system", "1");
            hashMap.put("sign", "111111");
            hashMap.put("ext","222222");
            hashMap.put("device","555");

            System.out.println(getSign1(hashMap));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
