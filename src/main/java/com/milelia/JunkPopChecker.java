/*
 * Looks for junk by running a junk scan and reports the outcome through the checker callback, not
 * through the return value. doCheck starts the scan and returns FAILED on every path. When the
 * scan finishes, or cannot be started, evaluateJunk inspects the third scan group and calls
 * notifySuccess if any entry has a valid path, otherwise notifyFailure. createView then shows the
 * collected entries in JunkCleanPop.
 */
package com.milelia;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.google.android.gms.cl.data.AbstractJunkInfo;
import app.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class JunkPopChecker extends BasePopChecker{
    /**
     * Fetched from JunkScanner on the first doCheck and reused after that.
     */
    private JunkScanner scanner;
    /**
     * Filled by evaluateJunk and passed to JunkCleanPop by createView; the list is created on the
     * first evaluation that gets past the group checks.
     */
    List<AbstractJunkInfo> junkItems;

    public JunkPopChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        // Sets the scan manager's process type to CLEAN before the scan is started.
        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.CLEAN);
        if (null == scanner) {
            scanner = JunkScanner.getInstance();
        }
        // When startScan returns false, evaluateJunk runs at once on the scanner's current results
        // instead of waiting for onAllFinish.
        if(!scanner.startScan(new CleanScanCallBack() {
            @Override
            public void onScanStart() {
                
            }

            @Override
            public void onScanFileChange(String name) {
                
            }

            @Override
            public void onAllFinish() {
                evaluateJunk();
            }

            @Override
            public void onRefresh() {
                
            }
        })){
            evaluateJunk();
        }

        // The result reaches the callback through evaluateJunk, not through this return.
        return CheckerState.FAILED;
    }

    @Override
    public AbstractPopupShow createView() {
        return new JunkCleanPop(MainApplication.getAppContext(), junkItems);
    }

    @Override
    public String getType() {
        return PopType.JUNK;
    }


    void evaluateJunk(){
        
        List<JunkHeadInfo> headInfos = scanner.getJunkHeadInfos();
        if(headInfos == null || headInfos.size()<=0){
            notifyFailure();
            return;
        }
        
        // With fewer than three groups there is no element at index 2, so the check stops here.
        if(headInfos.size() < 3){
            notifyFailure();
            return;
        }
        
        // the third group holds the junk entries offered by this pop
        JunkHeadInfo system = headInfos.get(2);
        if(system == null || system.junkInfoList == null || system.junkInfoList.size()<=0){
            notifyFailure();
            return;
        }
        
        if(junkItems == null){
            junkItems = new ArrayList<>();
        }
        
        for(AbstractJunkInfo junk : system.junkInfoList){
            // Keeps only entries whose path passes FileHelper.isValidPath; for example, 5 entries
            // with 2 valid paths add 2 items and lead to notifySuccess.
            if(FileHelper.isValidPath(junk.getPath())){
                junkItems.add(junk);
            }
        }

        if(junkItems != null && junkItems.size() > 0 ){
            notifySuccess();
        }else{
            notifyFailure();
        }
    }
}
