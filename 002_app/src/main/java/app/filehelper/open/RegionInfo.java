/*
 * Reads the install channel string once, splits it at "_" into province and city, and caches both
 * in static fields.
 */
package app.filehelper.open;

import android.text.TextUtils;

import app.core.util.ContextHolder;
import channel.reader.ChannelReader;

public class RegionInfo {
    public static String province;
    public static String city;

    public static String getProvince(){
        if (!TextUtils.isEmpty(province)){
            return province;
        }

        String info = ChannelReader.getChannel(ContextHolder.getContext());
        // An empty channel returns "guanwang" without caching, so each later call reads the
        // channel again.
        if(info==null||TextUtils.isEmpty(info)){
            return "guanwang";
        }
        String[]infos=info.split("_");
        // Only a split into exactly two parts fills the fields. "a_b" gives province "a" and city
        // "b", while "a" or "a_b_c" leaves them unset, so null is returned.
        if(infos.length==2){
            province=infos[0];
            city=infos[1];
        }
        return province;
    }

    public static String getCity(){
        if (!TextUtils.isEmpty(city)){
            return city;
        }

        String info = ChannelReader.getChannel(ContextHolder.getContext());
        if(info==null||TextUtils.isEmpty(info)){
            return "guanwang";
        }
        String[]infos=info.split("_");
        if(infos.length==2){
            province=infos[0];
            city=infos[1];
        }
        return city;
    }
}
