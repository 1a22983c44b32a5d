/*
 * Stores a list as one JSON string under a key in a private SharedPreferences file, and reads it
 * back as a list of a given element class using Gson.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SpListStore {

    private SharedPreferences preferences;
    /**
     * A single editor is created in the constructor and reused for every save.
     */
    private SharedPreferences.Editor editor;

    public SpListStore(Context context, String spName) {
        preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void saveList(String key, List<T> data) {
        // A null or empty list is not written, so whatever was stored before stays in place.
        if (data != null && data.size() > 0) {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(data);
            // clear removes every key in this preferences file, so after a save the file holds
            // only this one list.
            editor.clear();
            editor.putString(key, strJson);
            // commit writes synchronously before it returns.
            editor.commit();
        }

    }

    public <T> List<T> loadList(String key, Class<T> clazz) {
        // Returned unchanged, and so empty, when nothing is stored under the key.
        List list = new ArrayList();
        String strJson = preferences.getString(key, null);
        if (null != strJson) {
            Gson gson = new Gson();
            // T is erased at runtime, so the element class is handed in: Gson makes each element
            // an instance of it.
            list = gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        }
        return list;
    }

}
