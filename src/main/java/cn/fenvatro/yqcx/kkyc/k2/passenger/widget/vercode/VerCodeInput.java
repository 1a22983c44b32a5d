/*
 * Declares callbacks a code input uses to report text edits and completion.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.vercode;

public interface VerCodeInput
{

  interface OnInputChangeListener
  {

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onInputComplete(CharSequence code);
  }
}
