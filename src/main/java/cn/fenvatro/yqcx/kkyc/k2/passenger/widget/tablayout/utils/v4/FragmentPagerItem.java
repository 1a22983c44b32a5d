/*
 * Describes one pager page by fragment class name and argument Bundle, and builds that fragment on
 * demand with its position stored in those arguments.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils.PagerItem;

public class FragmentPagerItem extends PagerItem
{

  private String className;
  private Bundle args;

  public FragmentPagerItem(String className, Bundle args)
  {
    this.className = className;
    this.args = args;
  }

  static void putPosition(Bundle args, int position)
  {
    args.putInt("FragmentPagerItem:Position", position);
  }

  /**
   * The same args Bundle is mutated on every call, so args must be non-null.
   */
  public Fragment createFragment(Context context, int position)
  {
    putPosition(args, position);
    return Fragment.instantiate(context, className, args);
  }

}
