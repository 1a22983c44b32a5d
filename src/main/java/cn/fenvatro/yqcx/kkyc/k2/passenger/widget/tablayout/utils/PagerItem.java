package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils;

/**
 * item基类
 */
public abstract class PagerItem {

  /**
   * Title shown for this page; subclasses supply the value, since nothing here sets it.
   */
  private CharSequence title;

  public CharSequence getTitle(){
    return title;
  }
}
