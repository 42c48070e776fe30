/*
 * Turns calls on annotated service interfaces into asynchronous HTTP requests. newInstance wraps
 * the interfaces in a proxy whose invoke reads the HttpGet or HttpPost URI and builds a JSON body
 * from the annotated arguments. It then merges the FTRetrofit's common parameters, drops
 * RemoveParams keys, signs the body and hands an FTHttpPostThread to a thread pool. Every call
 * through one handler shares its FTRetrofit.
 */
package com.welvimex.www.http.base;

import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.welvimex.www.http.base.annotation.HttpCallback;
import com.welvimex.www.http.base.annotation.HttpGet;
import com.welvimex.www.http.base.annotation.HttpHandleTag;
import com.welvimex.www.http.base.annotation.HttpKeyName;
import com.welvimex.www.http.base.annotation.HttpPost;
import com.welvimex.www.http.base.annotation.HttpTransData;
import com.welvimex.www.http.base.annotation.RemoveParams;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTServiceInvocation implements InvocationHandler {

    private FTRetrofit mFTRetrofit;

    public FTServiceInvocation(FTRetrofit retrofit) {
        this.mFTRetrofit = retrofit;
    }

    /**
     * Calls to any method of the tClass interfaces are routed to invoke; those interfaces must be
     * visible to this class's loader.
     */
    public static Object newInstance(final Class[] tClass, FTRetrofit retrofit) {
        return Proxy.newProxyInstance(FTServiceInvocation.class.getClassLoader(), tClass, new FTServiceInvocation(retrofit));
    }

    /**
     * Returns the built body without waiting for the request, so the interface method must return
     * void or a type that can hold a JSONObject.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, hashCode and equals on the proxy are answered here and send nothing.
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
        }
        FTHttpCallBack callback = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        String postUri = "";
        String getUri = "";
        HttpPost httpPost = method.getAnnotation(HttpPost.class);
        HttpGet httpGet = method.getAnnotation(HttpGet.class);
        //获取POST和GET注解中的URI
        if (httpGet != null) {
            getUri = httpGet.value();
            postUri = getUri;
        }
        // HttpPost is read last, so with both annotations its value wins; with neither, the URI
        // stays empty.
        if (httpPost != null) {
            postUri = httpPost.value();
        }
        JSONObject params = new JSONObject();
        // A method with no parameters gives a null args array, and then sends only the global
        // parameters.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                // A Map argument becomes a nested object, a List a nested array, anything else a
                // plain value; a later parameter with the same key replaces an earlier one.
                if (a instanceof HttpKeyName) {
                    HttpKeyName httpKeyName = (HttpKeyName) a;
                    if (args[i] instanceof Map) {
                        params.put(httpKeyName.value(), new JSONObject((Map<String, String>) args[i]));
                    } else if (args[i] instanceof List) {
                        params.put(httpKeyName.value(), new JSONArray((List)args[i]));
                    } else {
                        params.put(httpKeyName.value(), args[i]);
                    }
                }
                // A tag such as abc throws NumberFormatException out of the proxied call, and no
                // request is sent.
                if (a instanceof HttpHandleTag) {
                    // 仅校验标签是否为整数
                    Integer.parseInt(args[i] + "");
                }
                // A null argument leaves any earlier callback in place; with none, the request
                // runs with a null callback.
                if (a instanceof HttpCallback && args[i] != null) {
                    callback = (FTHttpCallBack) args[i];
                }
                if (a instanceof HttpTransData) {
                    args[i].toString();
                }
            }
        }

        //添加全局参数
        if (mFTRetrofit.getCommParams() != null && !mFTRetrofit.getCommParams().isEmpty()) {
            for (Map.Entry<String, IFTHttpCommParams> entry : mFTRetrofit.getCommParams().entrySet()) {
                // The default provider's entries go in at the top level after the arguments, so
                // they replace argument keys of the same name; every other provider's map is
                // nested under its own key, and an empty map adds nothing.
                if ("default".equals(entry.getKey())) {
                    Map<String, Object> commParams = entry.getValue().getParams();
                    if (!commParams.isEmpty()) {
                        for (Map.Entry<String, Object> defaultEntry : commParams.entrySet()) {
                            params.put(defaultEntry.getKey(), defaultEntry.getValue());
                        }
                    }
                } else {
                    Map<String, Object> commParams = entry.getValue().getParams();
                    if (!commParams.isEmpty()) {
                        params.put(entry.getKey(), new JSONObject(entry.getValue().getParams()));
                    }
                }
            }
        }

        // Runs after the merge, so global keys can be dropped too, and before signing, so removed
        // keys are never signed.
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);
        if (removeParams != null) {
            String[] removeKeys = removeParams.value();
            try {
                for (String removeKey : removeKeys) {
                    params.remove(removeKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The URI and the header sign go to the shared FTRetrofit, and the request takes its URL
        // and headers from it, under one lock, so that concurrent calls through one instance each
        // send their own.
        FTHttpPostThread httpPostTool;
        synchronized (mFTRetrofit) {
            mFTRetrofit.setUriInterface(postUri);
            // The header sign is computed before the body sign is added, so it covers the body
            // without that key; the body sign covers everything else and is also in the returned
            // object.
            if (mFTRetrofit.getHeaderSignWay() != null) {
                mFTRetrofit.addHttpHeader(mFTRetrofit.getHeaderSignWay().getSignName(), mFTRetrofit.getHeaderSignWay().getSign(params));
            }

            if (mFTRetrofit.getBodySignWay() != null) {
                params.put(mFTRetrofit.getBodySignWay().getSignName(), mFTRetrofit.getBodySignWay().getSign(params));
            }

            httpPostTool = new FTHttpPostThread(mFTRetrofit, params, callback, null);
        }
        FTThreadPoolUtils.execute(httpPostTool);
        return params;
    }

    /**
     * Keeps the first length keys in the map's iteration order and removes the rest from the map
     * passed in, which is returned: 5 entries with length 2 leave the first 2. A null map, or one
     * no larger than length, comes back unchanged.
     */
    private Map splitMap(Map<String, String> map, int length) {
        if (map == null) return map;   //判断是否为空
        if (map.size() <= length) return map;  //判断是否需要拆分
        Iterator<String> sListIterator = map.keySet().iterator();
        int kept = 0;
        while (sListIterator.hasNext()) {
            if (kept < length) {
                sListIterator.next();
                kept++;
            } else {
                sListIterator.next();
                sListIterator.remove();
            }
        }
        return map;
    }

}
