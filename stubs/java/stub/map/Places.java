// Stand-in data for AMap's and Baidu's geocoding, place search and input-tip servers: a small
// table of named places in Beijing, Tianjin, Shanghai, Guangzhou, Shenzhen and Hong Kong (GCJ-02
// coordinates), with the lookups the search stand-ins run over it.
package stub.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static final String BJ = "北京市";
    private static final String SH = "上海市";
    private static final String GD = "广东省";
    private static final String GZ = "广州市";

    /**
     * Lookups here can only ever find the fixed entries built below, so a place or city that is
     * not in the table is never found, unlike AMap's and Baidu's servers, which search their whole
     * map data.
     */
    public static final List<Place> ALL = Collections.unmodifiableList(build());

    private Places() {
    }

    private static List<Place> build() {
        List<Place> l = new ArrayList<>();
        // Beijing, city code 010
        l.add(p("B0001", "天安门", 39.908823, 116.397470, BJ, BJ, "010", "东城区", "110101", "东长安街", "风景名胜"));
        l.add(p("B0002", "故宫博物院", 39.916345, 116.397155, BJ, BJ, "010", "东城区", "110101", "景山前街4号", "风景名胜"));
        l.add(p("B0003", "王府井", 39.914669, 116.410694, BJ, BJ, "010", "东城区", "110101", "王府井大街", "购物服务"));
        l.add(p("B0004", "北京站", 39.902870, 116.427058, BJ, BJ, "010", "东城区", "110101", "毛家湾胡同甲13号", "交通设施服务"));
        l.add(p("B0005", "西单", 39.907334, 116.374389, BJ, BJ, "010", "西城区", "110102", "西单北大街", "购物服务"));
        l.add(p("B0006", "金融街", 39.915080, 116.358960, BJ, BJ, "010", "西城区", "110102", "金融大街", "商务住宅"));
        l.add(p("B0007", "国贸", 39.908501, 116.460864, BJ, BJ, "010", "朝阳区", "110105", "建国门外大街1号", "商务住宅"));
        l.add(p("B0008", "三里屯", 39.933150, 116.455090, BJ, BJ, "010", "朝阳区", "110105", "三里屯路", "购物服务"));
        l.add(p("B0009", "国家体育场(鸟巢)", 39.992907, 116.396742, BJ, BJ, "010", "朝阳区", "110105", "国家体育场南路1号", "体育休闲服务"));
        l.add(p("B0010", "望京", 39.996280, 116.470290, BJ, BJ, "010", "朝阳区", "110105", "望京街", "商务住宅"));
        l.add(p("B0011", "北京西站", 39.894734, 116.321592, BJ, BJ, "010", "丰台区", "110106", "莲花池东路118号", "交通设施服务"));
        l.add(p("B0012", "北京南站", 39.865195, 116.378545, BJ, BJ, "010", "丰台区", "110106", "永外大街车站路12号", "交通设施服务"));
        l.add(p("B0013", "中关村", 39.983936, 116.316376, BJ, BJ, "010", "海淀区", "110108", "中关村大街", "商务住宅"));
        l.add(p("B0014", "北京大学", 39.992907, 116.310003, BJ, BJ, "010", "海淀区", "110108", "颐和园路5号", "科教文化服务"));
        l.add(p("B0015", "清华大学", 40.000250, 116.326759, BJ, BJ, "010", "海淀区", "110108", "双清路30号", "科教文化服务"));
        l.add(p("B0016", "颐和园", 39.999982, 116.275461, BJ, BJ, "010", "海淀区", "110108", "新建宫门路19号", "风景名胜"));
        l.add(p("B0017", "首都国际机场T3航站楼", 40.052491, 116.609870, BJ, BJ, "010", "顺义区", "110113", "机场南线", "交通设施服务"));
        l.add(p("B0018", "大兴国际机场", 39.509667, 116.410924, BJ, BJ, "010", "大兴区", "110115", "大兴机场高速", "交通设施服务"));
        // Tianjin, city code 022
        l.add(p("T0001", "天津之眼", 39.153160, 117.180300, "天津市", "天津市", "022", "河北区", "120105", "李公祠大街", "风景名胜"));
        // Shanghai, city code 021
        l.add(p("S0001", "人民广场", 31.232275, 121.475164, SH, SH, "021", "黄浦区", "310101", "人民大道", "风景名胜"));
        l.add(p("S0002", "外滩", 31.240018, 121.490317, SH, SH, "021", "黄浦区", "310101", "中山东一路", "风景名胜"));
        l.add(p("S0003", "南京东路步行街", 31.238290, 121.484500, SH, SH, "021", "黄浦区", "310101", "南京东路", "购物服务"));
        l.add(p("S0004", "豫园", 31.227270, 121.492440, SH, SH, "021", "黄浦区", "310101", "福佑路168号", "风景名胜"));
        l.add(p("S0005", "新天地", 31.219840, 121.475560, SH, SH, "021", "黄浦区", "310101", "太仓路181弄", "购物服务"));
        l.add(p("S0006", "东方明珠", 31.239703, 121.499755, SH, SH, "021", "浦东新区", "310115", "世纪大道1号", "风景名胜"));
        l.add(p("S0007", "陆家嘴", 31.236750, 121.503050, SH, SH, "021", "浦东新区", "310115", "陆家嘴环路", "商务住宅"));
        l.add(p("S0008", "世纪公园", 31.216490, 121.551270, SH, SH, "021", "浦东新区", "310115", "锦绣路1001号", "风景名胜"));
        l.add(p("S0009", "浦东国际机场", 31.143378, 121.808548, SH, SH, "021", "浦东新区", "310115", "迎宾大道", "交通设施服务"));
        l.add(p("S0010", "上海站", 31.249563, 121.455708, SH, SH, "021", "静安区", "310106", "秣陵路303号", "交通设施服务"));
        l.add(p("S0011", "静安寺", 31.223590, 121.445860, SH, SH, "021", "静安区", "310106", "南京西路1686号", "风景名胜"));
        l.add(p("S0012", "徐家汇", 31.195560, 121.437340, SH, SH, "021", "徐汇区", "310104", "虹桥路", "购物服务"));
        l.add(p("S0013", "上海南站", 31.154640, 121.429850, SH, SH, "021", "徐汇区", "310104", "沪闵路9001号", "交通设施服务"));
        l.add(p("S0014", "中山公园", 31.221130, 121.416750, SH, SH, "021", "长宁区", "310105", "长宁路780号", "风景名胜"));
        l.add(p("S0015", "虹桥国际机场T2航站楼", 31.193460, 121.334970, SH, SH, "021", "长宁区", "310105", "申达一路", "交通设施服务"));
        l.add(p("S0016", "上海虹桥站", 31.194487, 121.320448, SH, SH, "021", "闵行区", "310112", "申贵路1500号", "交通设施服务"));
        l.add(p("S0017", "复旦大学", 31.298280, 121.503650, SH, SH, "021", "杨浦区", "310110", "邯郸路220号", "科教文化服务"));
        l.add(p("S0018", "五角场", 31.298720, 121.514160, SH, SH, "021", "杨浦区", "310110", "淞沪路", "购物服务"));
        // Guangzhou, city code 020
        l.add(p("G0001", "广州塔", 23.106414, 113.324553, GD, GZ, "020", "海珠区", "440105", "阅江西路222号", "风景名胜"));
        l.add(p("G0002", "广州南站", 22.988630, 113.269320, GD, GZ, "020", "番禺区", "440113", "南站北路", "交通设施服务"));
        l.add(p("G0003", "广州白云国际机场", 23.392436, 113.298786, GD, GZ, "020", "白云区", "440111", "机场路", "交通设施服务"));
        l.add(p("G0004", "北京路步行街", 23.125690, 113.269490, GD, GZ, "020", "越秀区", "440104", "北京路", "购物服务"));
        // Shenzhen (0755) and Hong Kong (1852), the ends of the cross-border special line
        l.add(p("Z0001", "深圳湾口岸", 22.503800, 113.946500, GD, "深圳市", "0755", "南山区", "440305", "东滨路", "交通设施服务"));
        l.add(p("Z0002", "深圳北站", 22.609700, 114.029100, GD, "深圳市", "0755", "龙华区", "440309", "致远中路", "交通设施服务"));
        l.add(p("H0001", "香港国际机场", 22.308000, 113.918500, "香港特别行政区", "香港", "1852", "离岛区", "810009", "机场客运大楼", "交通设施服务"));
        l.add(p("H0002", "尖沙咀", 22.297600, 114.172200, "香港特别行政区", "香港", "1852", "油尖旺区", "810007", "弥敦道", "购物服务"));
        return l;
    }

    private static Place p(String id, String name, double lat, double lng, String province, String city,
                           String cityCode, String district, String adCode, String road, String type) {
        return new Place(id, name, lat, lng, province, city, cityCode, district, adCode, road, type);
    }

    /** The entry nearest to a coordinate. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : ALL) {
            double d = p.distanceTo(lat, lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Entries within radius metres of a coordinate, nearest first. */
    public static List<Place> around(final double lat, final double lng, double radius) {
        List<Place> list = new ArrayList<>();
        for (Place p : ALL) {
            if (p.distanceTo(lat, lng) <= radius) {
                list.add(p);
            }
        }
        sortByDistance(list, lat, lng);
        return list;
    }

    /**
     * Entries of a city whose name, road or type contains the keyword (an empty keyword matches
     * all of the city), in table order.
     */
    public static List<Place> search(String keyword, String city) {
        List<Place> list = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        for (Place p : ALL) {
            // Matching is plain substring containment on name, road or type, or an exact district,
            // with results in table order and no relevance ranking or paging, both of which the
            // real place search applies.
            if (p.inCity(city) && (k.isEmpty() || p.name.contains(k) || k.contains(p.name)
                    || p.road.contains(k) || p.type.contains(k) || p.district.equals(k))) {
                list.add(p);
            }
        }
        return list;
    }

    public static void sortByDistance(List<Place> list, final double lat, final double lng) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
            }
        });
    }
}
