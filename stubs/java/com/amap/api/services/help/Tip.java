// Stand-in for AMap search SDK com.amap.api.services.help.Tip (an input tip; callers read its name).
package com.amap.api.services.help;

public class Tip {
    private final String name;

    public Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
