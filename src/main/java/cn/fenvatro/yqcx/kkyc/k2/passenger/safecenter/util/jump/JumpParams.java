/*
 * Holds one process-wide set of extras that ActivityJumper copies into an Intent. getInstance
 * empties the map, and the put methods add entries and return the same shared object so calls can
 * be chained. The list fields and their keys are read through package-visible getters together
 * with the map.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single shared builder of extras. Each getInstance() starts the extras of a new jump: the values
 * put for an earlier jump are dropped.
 */
public class JumpParams {

    private static JumpParams instance;

    public static JumpParams getInstance() {
        if (instance == null) {
            instance = new JumpParams();
        }
        // Only the map is cleared here; the list fields and their keys keep their earlier values.
        instance.extras.clear();
        return instance;
    }

    private HashMap<String, Object> extras;
    private ArrayList<String> stringArrayList;
    private String stringArrayListKey;
    private ArrayList<Parcelable> parcelableArrayList;
    private String parcelableArrayListKey;



    private JumpParams() {
        if (extras == null) {
            extras = new HashMap<>();
        }
    }

    public JumpParams putString(String key, String value) {
        extras.put(key, value);
        // Returns the shared instance rather than this; the two are the same object, because only
        // getInstance constructs one.
        return instance;
    }

    public JumpParams putInt(String key, int value) {
        extras.put(key, value);
        return instance;
    }

    protected ArrayList<Parcelable> getParcelableArrayList() {
        return parcelableArrayList;
    }

    protected String getParcelableArrayListKey() {
        return parcelableArrayListKey;
    }

    protected String getStringArrayListKey() {
        return stringArrayListKey;
    }

    protected ArrayList<String> getStringArrayList() {
        return stringArrayList;
    }

    protected HashMap<String, Object> getExtras() {
        return extras;
    }
}
