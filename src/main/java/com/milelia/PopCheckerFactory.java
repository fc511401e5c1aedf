package com.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;

/**
 * Maps a pop type name to its checker. Matching ignores case, so "junk" and "JUNK" give the same
 * checker.
 */
public class PopCheckerFactory {

    public PopCheckerFactory(){}

    /**
     * Returns null for a type that matches none of the listed PopType values. type must not be
     * null, because equalsIgnoreCase is called on it.
     */
    public BasePopChecker createChecker(String type, BasePopChecker.CheckCallback host){
        BasePopChecker rz = null;

        if(type.equalsIgnoreCase(BasePopChecker.PopType.BATTERY)){
            rz = new BatteryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.BATTERY_2)){
            rz = new FakeBatteryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.MEMORY)){
            rz = new MemoryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.APP_LOCK)){
            rz = new AppLockChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.HISTORY)){
            rz = new HistoryPopChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.JUNK)){
            rz = new JunkPopChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.WIFI)){
            rz = new WifiPopChecker(host);
        }

        return rz;
    }
}
