/*
 * Splits an old and a new list into removed, unchanged and added items using the elements' equals.
 * It reports each non-empty group through DiffCallback, then overwrites the old list with the new
 * contents.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff;

import java.util.ArrayList;
import java.util.List;

public class ListDiffer<T> {

    protected DiffCallback<T> callback;

    public ListDiffer(DiffCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Example: with old [A,B] and new [B,C], onRemoved gets [A], onUnchanged gets [B], onAdded
     * gets [C], and onDiffFinished gets [B,C]. oldList must be mutable.
     */
    public void diff(List<T> newlist, List<T> oldList) {
        List<T> temlist = new ArrayList<>();
        temlist.addAll(oldList);
        //不变的
        List<T> noChangeList = new ArrayList<>();
        // Leaves the old items also present in the new list, in old order; duplicates in the old
        // list are kept.
        temlist.retainAll(newlist);
        noChangeList.addAll(temlist);

        //要删除的
        temlist.clear();
        temlist.addAll(oldList);
        List<T> removelist = new ArrayList<>();
        temlist.removeAll(noChangeList);
        removelist.addAll(temlist);


        //要添加
        temlist.clear();
        temlist.addAll(oldList);
        List<T> addlist = new ArrayList<>();
        addlist.addAll(newlist);
        addlist.removeAll(oldList);

        // Callbacks run in the order removed, unchanged, added and finished. They all run before
        // oldList is changed.
        if(!removelist.isEmpty() && callback != null){
            //有要删除的条目就反馈
            callback.onRemoved(removelist);
        }

        if(!noChangeList.isEmpty() && callback != null){
            //有未变化的条目
            callback.onUnchanged(noChangeList);
        }

        if(!addlist.isEmpty() && callback != null){
            //有要添加的条目就反馈
            callback.onAdded(addlist);
        }

        if(callback != null){
            //最后是需要刷新上层列表的数据
            callback.onDiffFinished(newlist);
        }

        // oldList becomes a copy of newlist's contents, ready to be the old side of the next diff.
        oldList.clear();
        oldList.addAll(newlist);
    }

    public interface DiffCallback<T> {

        /**
         * 要删除的条目
         */
        void onRemoved(List<T> list);

        /**
         * 未变化的条目
         */
        void onUnchanged(List<T> list);

        /**
         * 要添加的条目
         */
        void onAdded(List<T> list);

        /**
         * 比对完成后的新数据
         */
        void onDiffFinished(List<T> list);
    }
}
