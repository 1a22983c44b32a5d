package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils;

/**
 * item基类
 */
public abstract class PagerItem {

  /**
   * Title shown on this page's tab (the adapter's page title); set with setTitle.
   */
  private CharSequence title;

  public CharSequence getTitle(){
    return title;
  }

  public void setTitle(CharSequence title){
    this.title = title;
  }
}
