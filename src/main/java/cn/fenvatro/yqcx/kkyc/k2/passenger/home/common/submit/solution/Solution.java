/*
 * Common contract for the submit-result handlers: each one reacts to an order outcome when
 * execute() is called.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

public interface Solution {
    public void execute();
}
