/*
 * Turns each call on a service-interface proxy into a JSON request. Parameters annotated with
 * HttpKeyName become JSON fields, and the common parameters from FTRetrofit are added on top. A
 * last argument that is an FTHttpCallBack receives the response. The built body is handed to
 * FTThreadPoolUtils inside an FTHttpPostThread and is also returned to the caller.
 */
package com.peldevo.www.http.base;

import com.welvimex.www.http.base.FTHttpCallBack;
import com.welvimex.www.http.base.annotation.HttpKeyName;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTServiceInvocation implements InvocationHandler {

    private FTRetrofit mFTRetrofit;

    public FTServiceInvocation(FTRetrofit mFTRetrofit) {
        this.mFTRetrofit = mFTRetrofit;
    }

    public static Object newInstance(Class[] methodClasses, FTRetrofit mFTRetrofit) {
        return Proxy.newProxyInstance(FTServiceInvocation.class.getClassLoader(), methodClasses, new FTServiceInvocation(mFTRetrofit));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, hashCode and equals on the proxy are answered here and send nothing.
        if (method.getDeclaringClass() == Object.class) {
            // equals compares the proxy by identity, while hashCode and toString run on this
            // handler.
            return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
        }

        // Keys are collected in parameter order, one for each annotated parameter.
        Annotation[][] annotations = method.getParameterAnnotations();
        List<String> httpParams = new ArrayList<String>();
        if (annotations != null && annotations.length > 0) {
            for (Annotation[] annotation : annotations) {
                for (Annotation mAnnotation : annotation) {
                    if (mAnnotation instanceof HttpKeyName) {
                        httpParams.add(((HttpKeyName)mAnnotation).value());
                    }
                }
            }
        }
        JSONObject paramsJson = new JSONObject();
        try {
            // The i-th key is paired with the i-th argument, so annotated parameters must come
            // first, and when there are more keys than arguments none are added. Map arguments
            // become JSONObject and List arguments become JSONArray, replacing the entry in args.
            // For example, foo(@HttpKeyName("id") int id, cb) called as foo(7, cb) gives {"id":7}.
            if (httpParams.size() > 0 && args != null && httpParams.size() <= args.length) {

                for (int i = 0; i < httpParams.size(); i++) {
                    if (args[i] instanceof Map) {
                        args[i] = new JSONObject((Map)args[i]);
                    } else if (args[i] instanceof List) {
                        args[i] = new JSONArray((List)args[i]);
                    }
                    paramsJson.put(httpParams.get(i), args[i]
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FTHttpCallBack callback = null;
        // A call with no arguments makes args null; it gets the empty callback below.
        Object lastArgs = args == null ? null : args[args.length - 1];// 可以根据后台提供的接口修改最后一个参数的类型，以及判断方式,缺省处理
        if (lastArgs instanceof FTHttpCallBack) {
            callback = (FTHttpCallBack)args[args.length - 1];
        } else {
            callback = new FTHttpCallBack() {
                @Override
                public void onResponse(int responseCode, FTRequest mFTRequest, FTResponse mFTResponse, String tag) {
                }
            };
        }

        // Common params are put after the arguments, so a common key overwrites an argument with
        // the same name. Map values become JSONObject, and other values go in as they are.
        if (!mFTRetrofit.getCommParams().getParams().isEmpty()) {
            for (Map.Entry entry : mFTRetrofit.getCommParams().getParams().entrySet()) {
                if (entry.getValue() instanceof Map) {
                    try {
                        paramsJson.put((String)entry.getKey(), new JSONObject((Map)entry.getValue()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    paramsJson.put((String)entry.getKey(), entry.getValue());
                }

            }
        }

        // No aspect callback is passed here, so the thread takes the one set on FTRetrofit, and
        // the tag is null.
        FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit, paramsJson, callback, null));

        // The body JSON is returned whatever the request's outcome. A void method discards it, and
        // any other return type must accept a JSONObject.
        return paramsJson;
    }

    /**
     * Keeps the first mapSize entries in iteration order and removes the rest in place, returning
     * the same map. A null map, or one no larger than mapSize, comes back unchanged.
     */
    private Map splitMap(Map<String, String> sbMap, int mapSize) {
        if (sbMap == null) {
            return sbMap;
        }
        //如果集合小于要拆分的，就直接返回不用拆分
        if (sbMap.size() <= mapSize) {
            return sbMap;
        }
        Set<String> keys = sbMap.keySet();
        Iterator<String> it = keys.iterator();
        //如果大于要拆分的集合，跳过几个元素
        for (int i = 0; i < mapSize; i++) {
            if (it.hasNext()) {
                it.next();
            }
        }

        while (it.hasNext()) {
            it.next();
            it.remove();
        }

        return sbMap;
    }

}
