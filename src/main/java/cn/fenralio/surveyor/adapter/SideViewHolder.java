package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

/**
 * Holds the five text views found once per inflated side row.
 */
class SideViewHolder {
	TextView typeText;// 类型
	TextView nameText;// 名称
	TextView beginKText;// 起始桩号
	TextView endKText;// 终止桩号
	TextView beginSettingText;// 开始设置
}
