/*
 * Prepares the area-code list for the picker screen and builds its result. fetchData derives each
 * entry's index letter from its pinyin, sorts the list in place, collects the distinct letters in
 * list order and passes both to the view. setResult wraps a chosen entry in an Intent under
 * AREA_CODE_RESULT and hands it to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaCodeIndexPresenter extends AbsPresenter<AreaCodeIndexContract.AreaCodeIndexView> {
    private IntlNumberListResponse mIntlNumberListResponse;
    private List<String> mIndexList = new ArrayList<>();

    public AreaCodeIndexPresenter(@NonNull AreaCodeIndexContract.AreaCodeIndexView areaCodeIndexView, IntlNumberListResponse intlNumberListResponse) {
        super(areaCodeIndexView);
        mIntlNumberListResponse = intlNumberListResponse;

    }

    public void fetchData() {
        // This is the response's own list, so the letters and the sort order written below are
        // also what mIntlNumberListResponse.data holds afterwards.
        List<IntlNumberListResponse.DataBean> allCodeList = mIntlNumberListResponse.data;

        //处理letter
        for (int i = 0; i < allCodeList.size(); i++) {
            // An empty pinyin leaves that entry's letter unchanged. Example: pinyin "zhongguo"
            // gives letter "Z".
            if (allCodeList.get(i).pinyin.length() > 0) {
                String l = allCodeList.get(i).pinyin.substring(0, 1).toUpperCase();
                allCodeList.get(i).letter = l;
            }
        }

        //根据A-Z排序
        sortByLetter(allCodeList);
        //提取索引集
        mView.initCityBar(collectLetters(mIntlNumberListResponse.data));
        mView.showCityListData(mIntlNumberListResponse.data);

    }

    /**
     * 结果传递
     */
    public void setResult(IntlNumberListResponse.DataBean areaCode) {
        Intent intent = new Intent();
        intent.putExtra(AreaCodeIndexActivity.AREA_CODE_RESULT, areaCode);
        mView.setResult(intent);

    }


    /**
     * Collections.sort is stable, so entries with the same letter keep their incoming order.
     * Example: letters B, @, #, A sort to @, A, B, #.
     */
    private void sortByLetter(List<IntlNumberListResponse.DataBean> cityList) {
        Collections.sort(cityList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareLetters((IntlNumberListResponse.DataBean) lhs, (IntlNumberListResponse.DataBean) rhs);

            }

            public int compareLetters(IntlNumberListResponse.DataBean lhs, IntlNumberListResponse.DataBean rhs) {
                // "@" sorts before everything and "#" after everything; two "@" or two "#"
                // entries are equal.
                if (("@".equals(lhs.letter) && "@".equals(rhs.letter))
                        || ("#".equals(lhs.letter) && "#".equals(rhs.letter))) {
                    return 0;
                }
                if ("@".equals(lhs.letter) || "#".equals(rhs.letter)) {
                    return -1;
                } else if ("#".equals(lhs.letter) || "@".equals(rhs.letter)) {
                    return 1;
                }
                // Ordinary letters compare by String.compareTo, which is case-sensitive on
                // character values; fetchData uppercases the letters it derives.
                return lhs.letter.compareTo(rhs.letter);
            }

        });
    }

    /**
     * 索引数据
     */
    private List<String> collectLetters(List<IntlNumberListResponse.DataBean> cityList) {
        // Keeps the first appearance of each letter, so on the sorted list the index bar order
        // matches the row order; contains makes this a linear scan per entry.
        List<String> letters = new ArrayList<>();
        for (IntlNumberListResponse.DataBean city : cityList) {
            if (!letters.contains(city.letter)) {
                letters.add(city.letter);
            }
        }
        return letters;
    }
}
