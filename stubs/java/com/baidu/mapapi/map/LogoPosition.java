// Stand-in for Baidu map SDK com.baidu.mapapi.map.LogoPosition.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop, logoPostionCenterBottom, logoPostionCenterTop,
    logoPostionRightBottom, logoPostionRightTop
}
