/*
 * Decides whether the history popup may show. The pop gate must be enabled and the stored history
 * must reach the cloud-configured minimum count. On success the list is sorted and kept, and
 * createView hands it to HistoryPop.
 */
package com.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;
import com.notice.intercept.mvp.model.data.HistoryBean;
import app.main.MainApplication;

import java.util.Collections;
import java.util.List;

public class HistoryPopChecker extends BasePopChecker {

    /**
     * Set only when doCheck passes; createView passes it to HistoryPop, so createView called
     * before a pass gives HistoryPop null.
     */
    List<HistoryBean> historyItems;

    public HistoryPopChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        CheckerState state = CheckerState.FAILED;

        if(!PopGate.isEnabled(MainApplication.getAppContext())){
            return state;
        }

        List<HistoryBean> history = HistoryStore.getInstance().getHistoryList();
        // A null list counts as zero entries and is never accepted, even with a minimum history
        // count of zero.
        int historyCount = history == null ? 0 : history.size();
        // For example, with a minimum of 3, a list of 2 entries fails and a list of 3 entries
        // passes.
        int needCount = CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().getGlobRule().getMinHistoryCount();
        if(history != null && historyCount >= needCount){
            historyItems = history;
            // Sorts that same list object in place with HistoryComparator before it is kept.
            Collections.sort(historyItems, new HistoryComparator());
            state = CheckerState.PASSED;
        }

        return state;
    }

    @Override
    public AbstractPopupShow createView() {
        return new HistoryPop(MainApplication.getAppContext(), historyItems);
    }

    @Override
    public String getType() {

        return PopType.HISTORY;
    }
}
