/*
 * Builds the context menu that BorderMenuClickListener opens on a view. A fixed first item with id
 * 0 always appears. When MainActivity.road is set, one item per sample profile follows, then one
 * item per segment profile, each labelled with the profile name and a default offset. The offsets
 * are found by walking outward from the channel's minimum value and adding each profile's easing
 * default in turn. The clickListener field links back to the listener that installed this menu.
 */
package cn.fenralio.surveyor.tools;

import android.view.ContextMenu;
import android.view.View;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.adapter.Util;

import java.util.ArrayList;

/**
 * **************************************************
 * 名称：设置边桩弹窗
 * ***************************************************
 */

class BorderContextMenuListener implements View.OnCreateContextMenuListener{

    /**
     * Reference to the listener that created this menu; it is set once in the constructor and not
     * read anywhere in this class.
     */
    final BorderMenuClickListener clickListener;

    BorderContextMenuListener(BorderMenuClickListener bordermenuclicklistener) {
        clickListener = bordermenuclicklistener;
    }

    /**
     * Item ids run without gaps: 0 for the fixed item, 1..samples.size() for samples, then
     * samples.size()+1 onward for segments, so a selection handler can map an id back to a list
     * and an index.
     */
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
        DataChannel datachannel;
        ArrayList arraylist;
        ArrayList arraylist1;
        double d;
        String s;
        double d1;
        double d2;
        double d4;
        double d5;
        contextmenu.setHeaderTitle("\u9009\u62E9\u677F\u5757\u8FB9\u6869");
        contextmenu.add(0, 0, 0, "\u4E2D\u6869");
        if(MainActivity.road != null) {
            datachannel = MainActivity.road;
            arraylist = datachannel.getSamples();
            d = datachannel.getMinValue();
            // On this side half the tolerance is subtracted again at each step, because d carries
            // the previous offset. Example: minValue 0, tolerance 2, easings 3 and 4 give -4 and
            // then -5-4 = -9.
            for(int i = 0; i < arraylist.size(); i++) {
                d1 = datachannel.getTolerance();
                d2 = d - d1 / 2D;
                double d3 = d2 - ((Profile)arraylist.get(i)).getEasingDefault();
                // The sign of the offset only picks the prefix; the number is always shown
                // unsigned, so -4 is displayed as 4m with the other prefix.
                if(d3 > 0.0D) {
                    s = "\u53F3";
                    s = (new StringBuilder()).append(s).append(Util.formatCoordinate(d3)).append("m").toString();
                } else {
                    s = "\u5DE6";
                    s = (new StringBuilder()).append(s).append(Util.formatCoordinate(-1D * d3)).append("m").toString();
                }

                contextmenu.add(0, i + 1, 0, (new StringBuilder()).append("\u5DE6\u4FA7  ").append(((Profile)arraylist.get(i)).getName()).append("\u677F\u5757 ").append("(\u9ED8\u8BA4").append(s).append(")").toString());
                d = d3;
            }

            arraylist1 = datachannel.getSegments();
            d = datachannel.getMinValue();
            // The segment walk restarts from minValue and moves the other way. Example: minValue
            // 0, tolerance 2, easing 3 gives 0+1+3 = 4, shown with the positive-side prefix.
            for(int j = 0; j < arraylist1.size(); j++) {
                d4 = datachannel.getTolerance();
                d5 = d + d4 / 2D;
                double d6 = ((Profile)arraylist1.get(j)).getEasingDefault();
                if(d6 + d5 < 0.0D) {
                    s = "\u5DE6";
                    s = (new StringBuilder()).append(s).append(Util.formatCoordinate(-1D * (d6 + d5))).append("m").toString();
                } else {
                    s = "\u53F3";
                    s = (new StringBuilder()).append(s).append(Util.formatCoordinate(d6 + d5)).append("m").toString();
                }
                // Segment ids are shifted by the sample count, read again from datachannel, so
                // they never collide with sample ids.
                contextmenu.add(0, datachannel.getSamples().size() + j + 1, 0, (new StringBuilder()).append("\u53F3\u4FA7  ").append(((Profile)arraylist1.get(j)).getName()).append("\u677F\u5757 ").append("(\u9ED8\u8BA4").append(s).append(")").toString());
                d = d5 + d6;
            }

        }
    }


}
