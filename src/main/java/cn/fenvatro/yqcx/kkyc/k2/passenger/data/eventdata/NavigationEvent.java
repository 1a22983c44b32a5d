package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;

import java.util.List;

/**
 * Posted with the home navigation tabs after they were loaded.
 */
public class NavigationEvent {
    public List<NavigationEntity> navigationList;

    /**
     * The list is kept as passed, not copied, so subscribers share that list object.
     */
    public NavigationEvent(List<NavigationEntity> navigationList) {
        this.navigationList = navigationList;
    }
}
