/*
 * Shows the home shortcuts as a ListView with one text row per comma-separated entry of
 * MainActivity.shortcutOrder, and sends row clicks to a MenuClickListener bound to this fragment.
 */
package cn.fenralio.surveyor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.fenralio.surveyor.activity.MainActivity;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Home page below API 11: the shortcuts as a list, one row per name of MainActivity.shortcutOrder.
 * Each row is tagged with its name, which MenuClickListener reads.
 */
public class HomeFragmentLegacy extends SherlockFragment {

	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setTitle("首页");
		listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, MainActivity.shortcutOrder.split(",")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// Set on every call, since a reused convertView still carries its old name.
				row.setTag(getItem(position));
				return row;
			}
		});
		listView.setOnItemClickListener(new MenuClickListener(this));
		return listView;
	}
}
