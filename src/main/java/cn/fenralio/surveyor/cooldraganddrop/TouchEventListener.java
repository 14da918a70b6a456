/*
 * Single-method hook that receives a MotionEvent touch for handling.
 */
package cn.fenralio.surveyor.cooldraganddrop;

import android.view.MotionEvent;

public abstract interface TouchEventListener
{
    public abstract void handleTouch(MotionEvent event);
}
