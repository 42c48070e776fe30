/*
 * Turns each call on a service interface into an asynchronous HTTP request. newInstance wraps an
 * interface in a dynamic proxy, and invoke handles every call on it. invoke reads the method's
 * HttpGet or HttpPost path and gathers the HttpKeyName arguments into a JSON body. It can add an
 * MD5 token, merges the shared common parameters and drops the keys named by RemoveParams. It then
 * hands the body, path and settings to an FTHttpPostThread run on a pool, with the shared
 * FTRetrofit locked while the path is set and the thread is built.
 */
package com.selvotro.www.http.base;

import android.text.TextUtils;

import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.selvotro.www.http.base.annotation.HttpCallback;
import com.selvotro.www.http.base.annotation.HttpGet;
import com.selvotro.www.http.base.annotation.HttpHandleTag;
import com.selvotro.www.http.base.annotation.HttpKeyName;
import com.selvotro.www.http.base.annotation.HttpPost;
import com.selvotro.www.http.base.annotation.RemoveParams;
import com.calrono.www.utils.MD5Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTServiceInvocation implements InvocationHandler {

    // 请求配置
    private FTRetrofit mFTRetrofit;

    public FTServiceInvocation(FTRetrofit retrofit) {
        this.mFTRetrofit = retrofit;
    }

    /**
     * Every proxy built here shares the one FTRetrofit passed in and uses this class's loader.
     */
    public static Object newInstance(Class<?>[] interfaces, FTRetrofit mFTRetrofit) {

        return Proxy.newProxyInstance(FTServiceInvocation.class.getClassLoader(), interfaces, new FTServiceInvocation(mFTRetrofit));

    }

    /**
     * 每当我们在代理类实例上调用一个方法时，该方法将被分配到invoke实现
     *
     * @param proxy   表示将方法分配到的代理类实例
     * @param method  表示代理实例上调用了哪个方法的Method类对象，该对象中的具体方法由该对象所表示的接口类定义
     * @param args 表示在代理实例上调用该方法时传递的参数值的对象数组
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // 获取方法的注解，从而可获取uri
        // 参数的注解如注解字段，成员的参数类型
        // 每次反射过程中都需要遍历注解，得到信息
        Annotation[][] paramsAnnotations = method.getParameterAnnotations();

        // get http method information
        // get request uri
        HttpGet getAnnotation = method.getAnnotation(HttpGet.class);
        HttpPost postAnnotation = method.getAnnotation(HttpPost.class);

        String uriInterface = "";
        uriInterface = getAnnotation != null ? getAnnotation.value() : uriInterface;
        // When a method carries both annotations the HttpPost path wins; with neither, the path
        // stays empty, so getHttpUrl yields just the base address.
        uriInterface = postAnnotation != null ? postAnnotation.value() : uriInterface;

        JSONObject jsonParams = new JSONObject();

        // The TreeMap keeps keys sorted, which fixes the order in which the token string is
        // assembled.
        TreeMap<String, Object> tempParams = new TreeMap<>();
        // handle annotation params
        FTHttpCallBack callBack = null;
        // Stays -1 when no parameter is marked HttpHandleTag.
        int tag = -1;
        // A method with no parameters receives null args, which is treated as zero arguments.
        int argCount = args == null ? 0 : args.length;
        for (int i = 0; i < argCount; i++) {
            for (Annotation paramsAnnotation : paramsAnnotations[i]) {


                // 请求参数
                if (paramsAnnotation instanceof HttpKeyName) {

                    HttpKeyName httpKeyName = (HttpKeyName) paramsAnnotation;
                    //用户传入的参数
                    if (args[i] instanceof Map) {
                        args[i] = new JSONObject((Map) args[i]);
                    } else if (args[i] instanceof List<?>) {
                        args[i] = new JSONArray((List<?>) args[i]);
                    }

                    // The signature map stores the string form, keeping null as null.
                    tempParams.put(httpKeyName.value(), args[i] == null ? null : args[i].toString());
                    jsonParams.put(httpKeyName.value(), args[i]);
                }

                // handler
                if (paramsAnnotation instanceof HttpHandleTag) {
                    // The argument's string form is parsed, so a null or non-numeric value makes
                    // parseInt throw out of invoke before anything is sent.
                    tag = Integer.parseInt((args[i] + ""));
                }

                // callback
                if (paramsAnnotation instanceof HttpCallback
                        && args[i] != null) {
                    // A null argument is skipped; if several parameters are marked, the last
                    // non-null one wins.
                    callBack = (FTHttpCallBack) args[i];

                }
            }
        }

        //检查是否需要添加md5
        try {
            if (mFTRetrofit.isMD5() && !TextUtils.isEmpty(mFTRetrofit.getMd5Key())) {
                StringBuilder stringBuilder = new StringBuilder();

                Iterator iterator = tempParams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> item = (Map.Entry<String, Object>) iterator.next();
                    // Each sorted pair is written as key=value&, so a=1 and b=2 with key k give
                    // "a=1&b=2&md5_key=k" before hashing; a null value is written as the text
                    // null.
                    stringBuilder.append(item.getKey()).append("=")
                            .append(item.getValue()).append("&");
                }

                //追加密钥
                stringBuilder.append("md5_key=" + mFTRetrofit.getMd5Key());
                // The token covers only the HttpKeyName arguments: common parameters are added
                // afterwards, and keys removed later still count.
                jsonParams.put("token", MD5Util.toMD5(stringBuilder.toString()));
            }

        } catch (Exception e) {
            // A failure is printed and swallowed, so the request still goes out, possibly without
            // a token.
            e.printStackTrace();
        }

        //post 请求公共参数,即全局参数
        if (mFTRetrofit.getCommParams() != null && !mFTRetrofit.getCommParams().isEmpty()) {

            for (Map.Entry<String, IFTHttpCommParams> item : mFTRetrofit.getCommParams().entrySet()) {

                // The "default" provider's entries go to the top level and overwrite any
                // same-named key already there, the token included. Each other tag is nested as
                // one object under its own name, and empty maps add nothing.
                if ("default".equals(item.getKey())) {
                    Map<String, Object> comMap = item.getValue().getParams();
                    if (!comMap.isEmpty()) {
                        for (Map.Entry<String, Object> comItem : comMap.entrySet()) {
                            jsonParams.put(comItem.getKey(), comItem.getValue());
                        }
                    }
                } else {

                    if (!item.getValue().getParams().isEmpty()) {
                        jsonParams.put(item.getKey(), new JSONObject(item.getValue().getParams()));
                    }
                }
            }
        }

        //移除指定的参数
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);

        // Runs after signing and merging, so it can drop caller, token or common keys alike; a key
        // that is absent is ignored.
        if (removeParams != null) {
            String[] keys = removeParams.value();
            try {
                for (String key : keys) {
                    jsonParams.remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Sending is asynchronous; the returned JSON is the body as built, not the server reply.
        // The path is set and the request takes its URL under one lock, so that calls on one
        // proxy from several threads each go to their own path.
        FTHttpPostThread postThread;
        synchronized (mFTRetrofit) {
            mFTRetrofit.setUriInterface(uriInterface);
            postThread = new FTHttpPostThread(mFTRetrofit, jsonParams,
                    mFTRetrofit.getmResponseHandler(), tag);
        }
        // The callback may be null.
        postThread.setmFTHttpCallBack(callBack);
        FTThreadPoolUtils.execute(postThread);

        return jsonParams;
    }

    /**
     * 截取map，只保留前toInteger个元素
     */
    private Map splitMap(Map<String, String> map, int toInteger) {

        // Trims the map in place and returns the same object; a null map, or one with at most
        // toInteger entries, comes back untouched.
        if (map == null) {
            return map;
        }

        if (map.size() <= toInteger) {
            return map;
        }

        // Skips the first toInteger keys in the map's own iteration order, then removes each later
        // one through the iterator; with 5 entries and toInteger 2, three are removed.
        Iterator<String> iterator = map.keySet().iterator();

        for (int i = 0; i < toInteger; i++) {

            if (iterator.hasNext())
                iterator.next();
        }

        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }

        return map;
    }
}
