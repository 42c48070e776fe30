/*
 * Turns each call on a service-interface proxy into an asynchronous request whose body is built
 * from the method's annotations. invoke reads the path from @HttpPost or @HttpGet and collects
 * arguments marked @HttpKeyName into a JSON body. It also picks out the handle tag, callback and
 * tag arguments, optionally adds an MD5 token, merges common parameters from FTRetrofit and strips
 * names listed in @RemoveParams. It then submits an FTHttpPostThread to the thread pool. The proxy
 * call returns the built JSON body at once; the server's answer arrives later through the callback
 * or Handler.
 */
package com.calrono.www.http.base;

import android.text.TextUtils;

import com.calrono.www.http.base.annotation.HttpCallback;
import com.calrono.www.http.base.annotation.HttpGet;
import com.calrono.www.http.base.annotation.HttpHandleTag;
import com.calrono.www.http.base.annotation.HttpKeyName;
import com.calrono.www.http.base.annotation.HttpPost;
import com.calrono.www.http.base.annotation.HttpTransData;
import com.calrono.www.http.base.annotation.RemoveParams;
import com.calrono.www.utils.MD5Util;
import com.peldevo.www.http.base.FTThreadPoolUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTServiceInvocation implements InvocationHandler {

    private FTRetrofit mFTRetrofit;

    public FTServiceInvocation(FTRetrofit mFTRetrofit) {
        this.mFTRetrofit = mFTRetrofit;
    }

    public static Object newInstance(Class[] cs, FTRetrofit mFTRetrofit) {
        return Proxy.newProxyInstance(FTServiceInvocation.class.getClassLoader(), cs, new FTServiceInvocation(mFTRetrofit));
    }


    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        // Holds one annotation array per declared parameter, indexed in step with args.
        Annotation[][] paramsannos = method.getParameterAnnotations();

        HttpPost postAnno = method.getAnnotation(HttpPost.class);
        HttpGet getAnno = method.getAnnotation(HttpGet.class);

        String getInterface = "";
        if (getAnno != null) {
            getInterface = getAnno.value();
        }

        // @HttpPost wins when both are present; with neither, the path stays empty and the request
        // goes to the base URL alone.
        String uriInterface = postAnno != null ? postAnno.value() : getInterface;

        JSONObject params = new JSONObject();

        // Sorted by key so the signed string has a stable order, whatever order the parameters are
        // declared in.
        TreeMap<String, String> paramsMd5 = new TreeMap<>();

        // Stays -1 when no parameter carries @HttpHandleTag.
        int handleTag = -1;

        String tag = null;

        FTHttpCallBack ftHttpCallBack = null;

        // A method with no parameters is invoked with a null array.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : paramsannos[i]) {
                if (annotation instanceof HttpKeyName) {

                    HttpKeyName keyName = (HttpKeyName) annotation;

                    // Maps and Lists become JSON types so they nest as objects or arrays in the
                    // body and sign as JSON text; the replacement is written back into the args
                    // array itself.
                    if (args[i] instanceof Map) {
                        args[i] = new JSONObject((Map) args[i]);
                    } else if (args[i] instanceof List) {
                        args[i] = new JSONArray((List) args[i]);
                    }


                    String value = null;
                    if (args[i] != null) {
                        value = args[i].toString();
                    }
                    // A null argument is kept here and enters the signature as the text null,
                    // because StringBuilder appends a null String that way.
                    paramsMd5.put(keyName.value(), value);
                    params.put(keyName.value(), args[i]);
                }

                if (annotation instanceof HttpHandleTag) {
                    // Parses the argument's text, so an Integer or a numeric String both work;
                    // anything else, null included, throws NumberFormatException out of invoke.
                    handleTag = Integer.parseInt("" + args[i]);
                }

                if (annotation instanceof HttpCallback && args[i] != null) {
                    ftHttpCallBack = (FTHttpCallBack) args[i];
                }

                if (annotation instanceof HttpTransData && args[i] != null) {
                    tag = args[i].toString();
                }

            }
        }

        try {
            // Example: keys b=2 and a=1 with md5 key K give "a=1&b=2&md5_key=K", whose digest goes
            // under "token". Only @HttpKeyName values are signed, since common parameters are
            // added later; any failure is printed and the call continues without a token.
            if (mFTRetrofit.isMD5() && !TextUtils.isEmpty(mFTRetrofit.getMd5Key())) {
                StringBuilder paramsStr = new StringBuilder();
                for (Map.Entry<String, String> entry : paramsMd5.entrySet()) {
                    paramsStr.append(entry.getKey())
                            .append("=")
                            .append(entry.getValue())
                            .append("&");
                }
                paramsStr.append("md5_key=" + mFTRetrofit.getMd5Key());
                String md5 = MD5Util.toMD5(paramsStr.toString());
                params.put("token", md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, IFTHttpCommParams> commMaps = mFTRetrofit.getCommParams();

        if (commMaps != null && !commMaps.isEmpty()) {
            Iterator<Map.Entry<String, IFTHttpCommParams>> it = commMaps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IFTHttpCommParams> entry = it.next();
                // The default provider's entries are copied flat and can overwrite same-named
                // argument values or the token. Every other provider is nested as one JSON object
                // under its own key and left out when its map is empty.
                if ("default".equals(entry.getKey())) {
                    Map<String, Object> params_ = entry.getValue().getParams();
                    if (!params_.isEmpty()) {
                        for (Map.Entry<String, Object> entry_ : params_.entrySet()) {
                            params.put(entry_.getKey(), entry_.getValue());
                        }
                    }
                } else {
                    Map<String, Object> params_ = entry.getValue().getParams();
                    if (!params_.isEmpty()) {
                        params.put(entry.getKey(), new JSONObject(entry.getValue().getParams()));
                    }
                }
            }
        }

        // Removal runs last, so it can drop argument values, the token or common parameters alike.
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);
        if (removeParams != null) {
            String[] removeParamsArr = removeParams.value();
            try {
                for (int j = 0; j < removeParamsArr.length; j++) {
                    params.remove(removeParamsArr[j]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The path is set and the request takes its URL under one lock, so that calls on one
        // agency from several threads each go to their own path.
        FTHttpPostThread postThread;
        synchronized (mFTRetrofit) {
            mFTRetrofit.setUriInterface(uriInterface);
            postThread = new FTHttpPostThread(
                    mFTRetrofit, params, mFTRetrofit.getmResponseHandler(), tag, handleTag, ftHttpCallBack);
        }
        // Runs on a pool thread; invoke does not wait for the request.
        FTThreadPoolUtils.execute(postThread);


        // This is the same JSONObject handed to the worker thread.
        return params;
    }

    /**
     * Trims the map in place to its first pageSize entries in iteration order and returns the same
     * object. For example, five entries with pageSize 2 keep the first two. A null map, or one no
     * larger than pageSize, is returned untouched.
     */
    private Map splitMap(Map<String, String> map, int pageSize) {
        if (map == null) {
            return map;
        }
        if (map.size() <= pageSize) {
            return map;
        }
        Iterator<String> it = map.keySet().iterator();
        int i = 0;
        while (i < pageSize && it.hasNext()) {
            it.next();
            i++;
        }
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
        return map;
    }
}
