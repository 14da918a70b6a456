/*
 * Package-private field bag with no logic; callers fill its three fields.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

/**
 * 持有三个TextView对象，便于列表项视图复用
 */
class TextHolder3 {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
}
