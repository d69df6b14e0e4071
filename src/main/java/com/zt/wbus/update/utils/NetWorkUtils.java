/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi, using the
 * active network info read once in the constructor.
 */
package com.zt.wbus.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态检测 **/
public class NetWorkUtils {
	//上下文
    private  Context mContext;
    //连接管理者对象
    private  ConnectivityManager connectivityManager;
    //NetworkInfo封装网络连接的相关信息。
    private  NetworkInfo networkInfo;

    //初始化上下文，连接管理，网络信息
    public  NetWorkUtils(Context context){
        this.mContext = context;
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This snapshot is taken only here, so later changes in connectivity are not seen and a
        // new instance is needed to check again; it is null when no network is active.
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 判断手机网络是否可用
     */
    public boolean isConnected(){

        if (null != networkInfo) {

            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * 获取网络连接类型
     *
     * @return int 0：网络未连接 1:wifi连接 2：其他网络连接
     */
    public  int getNetType(){

        if(!isConnected()){
            return 0;
        }else{
            // Reached only when networkInfo is non-null and connected, so no further null check is
            // needed here.
            int nType = networkInfo.getType();

            if(nType== ConnectivityManager.TYPE_WIFI){
                return 1;
            }else{
                return 2;
            }
        }

    }
}
