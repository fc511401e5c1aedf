/*
 * Maps a popup type string to a new checker by comparing it, without regard to case, with the
 * BasePopChecker.PopType constants.
 */
package com.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;

public class PopCheckerFactory {

    public PopCheckerFactory(){}

    /**
     * type must not be null, because equalsIgnoreCase is called on it, and a type that matches no
     * branch returns null. Each call builds a fresh checker bound to host; BATTERY_2 gives
     * FakeBatteryChecker.
     */
    public BasePopChecker createChecker(String type, BasePopChecker.CheckCallback host){
        BasePopChecker checker = null;

        if(type.equalsIgnoreCase(BasePopChecker.PopType.BATTERY)){
            checker = new BatteryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.BATTERY_2)){
            checker = new FakeBatteryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.MEMORY)){
            checker = new MemoryChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.APP_LOCK)){
            checker = new AppLockChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.HISTORY)){
            checker = new HistoryPopChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.JUNK)){
            checker = new JunkPopChecker(host);
        }else if(type.equalsIgnoreCase(BasePopChecker.PopType.WIFI)){
            checker = new WifiPopChecker(host);
        }

        return checker;
    }
}
