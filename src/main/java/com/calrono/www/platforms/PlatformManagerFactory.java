/*
 * Builds and holds the set of ad platform managers for the app. init() first sets each Platform's
 * enable flag from app metadata. It then loads every Platform's manager class by reflection,
 * checks that the SDK is present and the manager is enabled, initializes the manager and keeps it.
 * Kept managers receive the later pause, resume and destroy calls and are looked up by package for
 * a given Platform. integratedPlatforms holds the ids of usable platforms, and callers can also
 * edit it directly.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PlatformManagerFactory {
    /**
     * Ids of platforms that passed the checks; every add path skips ids already present.
     */
    private ArrayList<String> integratedPlatforms=new ArrayList<String>();
    /**
     * Managers whose init() returned; lifecycle calls and lookups go only through this list.
     */
    private ArrayList<IPlatformManagerApi> alivePlatformManagers=new ArrayList<>();

    /**
     * Holder idiom: the instance is created when getInstance() first touches this class, and class
     * loading makes that creation happen once.
     */
    private static class PlatformsFactoryHolder {
        private static final PlatformManagerFactory INSTANCE =new PlatformManagerFactory();
    }
    private PlatformManagerFactory() {}
    public static final PlatformManagerFactory getInstance() {
        return PlatformsFactoryHolder.INSTANCE;
    }



    /**
     * Order matters: initIntegratedPlatforms() reads platform.isEnable(), which initPlatform()
     * sets from metadata first.
     */
    public void init(){
        initPlatform();
        initIntegratedPlatforms();
    }
    /**
     * 遍历 Platform 枚举中设置的平台
     * */
    private void initIntegratedPlatforms(){
            Class managerClass;
            IPlatformManagerApi platformManagerApi;
            for(Platform platform:Platform.values()){
                try {
                    //指定包名，类名
                    managerClass = Class.forName(platform.getPackageName() + "." + platform.getName()+ "Manager");
                    Method getInstance=managerClass.getDeclaredMethod("getInstance");
                    // getInstance is static, so invoke takes a null receiver; the result must
                    // implement IPlatformManagerApi or the cast throws.
                    platformManagerApi = (IPlatformManagerApi) getInstance.invoke(null);//获取managerapi
                    platformManagerApi.setPlatForm(platform);//给对应的adplatform manager设置 platform
                    //获取sdk版本
                    String version = platformManagerApi.getSDKVersion();
                    platform.setSdkVer(version);
                    //检测sdk是否集成
                    if(!platformManagerApi.isSdkValid()){
                        LogUtil.sendMessageReceiver("没有集成 "+platform);
                        platform.setSDKValid(false);
                        continue;
                    }
                    if(!platformManagerApi.isEnable()){
                        LogUtil.sendMessageReceiver(platform+" 不可用");
                        platform.setEnable(false);
                        continue;
                    }
                    String id=platform.getId();
                    // The id is listed only if the metadata flag from initPlatform() is on; the
                    // manager below is still initialized and kept either way.
                    if(!integratedPlatforms.contains(id)&&platform.isEnable()){
                        integratedPlatforms.add(id);
                    }
                    platformManagerApi.init();
                    // A manager is kept only after its init() returns. If init() throws, no manager
                    // is kept and the catch below takes its id off the list.
                    alivePlatformManagers.add(platformManagerApi);


                } catch (Exception exception) {
                    LogUtil.sendMessageReceiver("没有集成 "+platform);
                    platform.setSDKValid(false);
                    integratedPlatforms.remove(platform.getId());
                }
            }

    }
    //直接从集成的Platform中移除
    public void removePlatform(String platformId){
        // ArrayList.remove drops only the first match; the add path keeps at most one copy.
        if(integratedPlatforms!=null&&!integratedPlatforms.isEmpty()){
            integratedPlatforms.remove(platformId);
        }
    } ;
    //直接从集成Platform中添加
    public void addPlatform(String platformId){
        if(integratedPlatforms!=null&&!integratedPlatforms.contains(platformId)){
            integratedPlatforms.add(platformId);
        }
    } ;

    /**
     * For each Platform, a non-empty init key enables the platform only if its metadata value is
     * non-empty. An enabled platform then reads its switch metadata: any value other than "true"
     * (any case) disables it, and a missing value leaves it on. With an empty init key the flag
     * keeps its prior value.
     */
    private void initPlatform() {
        for (Platform platform :Platform.values()) {
            String initKey = platform.getInitKey();
            try{
                if(!TextUtils.isEmpty(initKey))
                {
                    String initValue = Util.getAppStringMetaData(ApplicationContext.mActivity, initKey);
                    platform.setEnable(!TextUtils.isEmpty(initValue));
                }

                if(platform.isEnable()) {
                    String switchKey = platform.getEnableSwitchKey();
                    if (!TextUtils.isEmpty(Util.getAppStringMetaData(ApplicationContext.mActivity, switchKey))) {
                        String switchValue = Util.getAppStringMetaData(ApplicationContext.mActivity, switchKey);
                        boolean enable = Boolean.parseBoolean(switchValue);
                        platform.setEnable(enable);
                    }
                    else{
                        platform.setEnable(true);
                    }
                }
                // Called once per platform inside the loop, after that platform's flags are set.
                Platform.readState();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                platform.setEnable(true);
            }

        }
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change what the factory holds.
     */
    public ArrayList<String> getIntegratedPlatforms(){
        return integratedPlatforms;
    }

    public IPlatformManagerApi getPlatFormManagerByPlatForm(Platform platform){
        if(platform==null){
            return null;
        }
        for(IPlatformManagerApi managerApi:alivePlatformManagers){
            // A manager matches when its class sits in the Platform's package, the same package it
            // was loaded from. The first match wins, and null means no manager was kept.
            if(managerApi.getClass().getPackage().getName().equals(platform.getPackageName())){
                return managerApi;
            }
        }
        LogUtil.sendMessageReceiver(platform.getName()+"不可用");
        return null;
    }

    public void destroy() {
        for(IPlatformManagerApi managerApi:alivePlatformManagers){
            managerApi.destroy();
        }
        // Cleared after destroying so that pause, resume and lookups reach no destroyed manager;
        // integratedPlatforms is left as it is.
        alivePlatformManagers.clear();
    }
    public void resume() {
        for(IPlatformManagerApi managerApi:alivePlatformManagers){
            managerApi.resume();
        }
    }
    public void pause() {
        for(IPlatformManagerApi managerApi:alivePlatformManagers){
            managerApi.pause();
        }
    }
}
