/*
 * Static entry point for the ad SDK: init forwards the activity, app key and debug flag to the
 * logic class, and getApi fetches that class's instance once and caches it.
 */
package com.selvotro.www;

import android.app.Activity;

import com.selvotro.www.api.IFTADSdkApi;
import com.selvotro.www.logical.SELVOTROLogical;

public class SELVOTRO {
    private  static IFTADSdkApi mApi=null;
    private SELVOTRO(){};
    private static String TAG="InvocationHandler";
    private Object[] objects=new Object[]{};

    public static IFTADSdkApi getApi() {
         if(mApi==null){
             mApi=SELVOTROLogical.getInstance();
         }
        return mApi;
    }

   //初始化
    public static void init(Activity activity, String appKey,boolean debug){
        SELVOTROLogical.init(activity,appKey,debug);
    }


}
