/*
 * Drives an expandable device list in which each group is an Element and each child is a device
 * item or a status string. getGroupView picks a group layout by matching the Element's title
 * against string resources, and records the expanded state into the Element. getChildView picks a
 * row binder by the child's runtime type, reuses a recycled row when its tag is the matching
 * ViewTagBase subclass, then binds text, a checked or unchecked icon and a click listener. Clicks
 * call DeviceListActivity methods directly, and after setFinishing(true) both view methods return
 * null.
 */
package com.obvovan.pns.connectionmanager.devicelist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovan.connectionmanager.R;
import com.obvovan.pns.connectionmanager.connectioninterface.BluetoothItem;
import com.obvovan.pns.connectionmanager.connectioninterface.PrinterSeriesItem;
import com.obvovan.pns.connectionmanager.connectioninterface.UsbItem;
import com.obvovan.pns.connectionmanager.connectioninterface.WidiItem;
import com.obvovan.pns.connectionmanager.connectioninterface.WifiItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseExpandableListAdapter {
	/**
	 * Same object as activity; kept as a Context for theme and resource lookups.
	 */
	Context context;
	DeviceListActivity activity;
	/**
	 * When true, getChildView and getGroupView build nothing and return null.
	 */
	boolean isFinishing = false;
	/**
	 * Group list; the index in this list is the group position the list view passes in.
	 */
	private List<Element> elements = new ArrayList<Element>();
	/**
	 * Resolved once in the constructor; its resourceId is applied as the background of every
	 * clickable row and group.
	 */
	TypedValue outValue;
	protected final LayoutInflater inflater;

	/**
	 * Stored as the row's own tag, so a recycled convertView can be recognised by its tag's
	 * subclass and its child views reused without another findViewById.
	 */
	protected class ViewTagBase {
		public View view;
		public Runnable runnable;
	}

	/**
	 * The activity must be a DeviceListActivity, or the cast below throws ClassCastException.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DeviceListAdapter(Activity activity) {
		this.context = activity;
		outValue = new TypedValue();
		context.getTheme().resolveAttribute(
				android.R.attr.selectableItemBackground, outValue, true);
		this.activity = (DeviceListActivity) activity;
		inflater = activity.getLayoutInflater();
	}

	/**
	 * Set to true while the activity is closing, so that later view requests return null.
	 */
	public void setFinishing(boolean mIsFinishing) {
		isFinishing = mIsFinishing;
	}

	/**
	 * Returns the adapter's own list, not a copy, so edits through it show up in later view calls.
	 */
	public List<Element> getItemList() {
		return this.elements;
	}

	/**
	 * Replaces the contents rather than the list object, so references from getItemList stay
	 * valid; a null argument leaves the list empty.
	 */
	public void setItemList(List<Element> itemList) {
		elements.clear();
		if (itemList != null) {
			for (Element obj : itemList) {
				if (obj == null) {
					// Items copied before the null stay in the list and no change notice is sent:
					// for [a, null, b] the list ends as [a] and this throws.
					throw new NullPointerException("list item is null ");
				} else {
					elements.add(obj);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range group or child index yields null instead of an exception, and getChildView
	 * then returns a null row.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		Object object = null;
		try {
			object = elements.get(groupPosition).getChildren().get(childPosition);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
		return object;
	}

	/**
	 * Ids are only positions, which is why hasStableIds reports false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Unlike getChild, a bad group index throws here.
	 */
	public int getChildrenCount(int groupPosition) {
		return elements.get(groupPosition).getChildren().size();
	}

	public Object getGroup(int groupPosition) {
		return elements.get(groupPosition);
	}

	public int getGroupCount() {
		return elements.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Used for plain string children and for the manual IP row.
	 */
	private class OneLineViewTag extends ViewTagBase {
		TextView oneTextView;
	};

	/**
	 * Inflated with no parent, and the tag is set to the holder itself so the reuse checks can
	 * find it later.
	 */
	public OneLineViewTag getOneView() {
		OneLineViewTag myTag = new OneLineViewTag();
		myTag.view = inflater.inflate(R.layout.item_child_oneline, null);
		myTag.oneTextView = ((TextView) myTag.view
				.findViewById(android.R.id.text1));
		myTag.view.setTag(myTag);
		return myTag;
	}

	/**
	 * Shared by printer-series and USB rows: one text plus a check icon.
	 */
	private class ModelViewTag extends ViewTagBase {
		TextView oneTextView;
		ImageView checkImageView;
	};

	public ModelViewTag getModelView() {
		ModelViewTag myTag = new ModelViewTag();
		myTag.view = ((LayoutInflater) inflater).inflate(
				R.layout.item_child_series, null);
		myTag.oneTextView = (TextView) myTag.view.findViewById(R.id.text1);
		myTag.checkImageView = (ImageView) myTag.view.findViewById(R.id.checkBox1);
		myTag.view.setTag(myTag);
		return myTag;
	}

	/**
	 * Row for the searching message: text plus a progress bar.
	 */
	private class SearchLineViewTag extends ViewTagBase {
		TextView oneTextView;
		ProgressBar progress;
	};

	public SearchLineViewTag getSearchView() {
		SearchLineViewTag myTag = new SearchLineViewTag();
		myTag.view = inflater.inflate(R.layout.item_child_search, null);
		myTag.oneTextView = (TextView) myTag.view
				.findViewById(android.R.id.text1);
		myTag.progress = (ProgressBar) myTag.view
				.findViewById(R.id.progressBar1);
		myTag.view.setTag(myTag);
		return myTag;
	}

	/**
	 * Shared by Wi-Fi, Bluetooth and WiDi rows: two texts plus a check icon.
	 */
	private class TwoLineViewTag extends ViewTagBase {
		TextView oneTextView;
		TextView twoTextView;
		ImageView checkImageView;
	};

	public TwoLineViewTag getTwoTextView() {
		TwoLineViewTag myTag = new TwoLineViewTag();
		myTag.view = inflater.inflate(R.layout.item_child_twoline, null);
		myTag.oneTextView = ((TextView) myTag.view
				.findViewById(android.R.id.text1));
		myTag.twoTextView = ((TextView) myTag.view
				.findViewById(android.R.id.text2));
		myTag.checkImageView = (ImageView) myTag.view.findViewById(R.id.checkBox1);
		myTag.view.setTag(myTag);
		return myTag;
	}

	/**
	 * Dispatches to a binder overload chosen by the child's runtime type.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (!isFinishing) {
			Object item = getChild(groupPosition, childPosition);
			// The instanceof checks run in order and the first match wins, so moving a check
			// changes which binder handles an object that matches more than one type.
			if (item != null) {

				// check item type.
				if (item instanceof WidiItem) {
					view = getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent, (WidiItem) item);
				} else if (item instanceof WifiItem) {
					view = getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent, (WifiItem) item);
				} else if (item instanceof BluetoothItem) {
					view = getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent,
							(BluetoothItem) item);
				} else if (item instanceof PrinterSeriesItem) {
					view = getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent,
							(PrinterSeriesItem) item);
				} else if (item instanceof UsbItem) {
					view = getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent, (UsbItem) item);
				} else if (item instanceof String) {
					// String children are told apart by equality with the localized resource text;
					// any other string gets a plain one-line row.
					if (item.equals(activity.getResources().getString(
							R.string.searching_message))) {
						view = getSearchChildView(groupPosition, childPosition,
								isLastChild, convertView, parent, (String) item);
					} else if (item.equals(activity.getResources().getString(
							R.string.ip_address_message))) {
						view = getManualChildView(groupPosition, childPosition,
								isLastChild, convertView, parent, (String) item);
					} else {
						view = getChildView(groupPosition, childPosition,
								isLastChild, convertView, parent, (String) item);
					}
				} else {
					// A child of any other class is rejected rather than drawn blank.
					throw new IllegalArgumentException("unkonwn item class "
							+ item.getClass());
				}
			}
		}

		return view;
	}

	/**
	 * Sets only the text; the progress bar keeps whatever state its layout gives it.
	 */
	private View getSearchChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			String item) {
		SearchLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof SearchLineViewTag) {
			myTag = (SearchLineViewTag) convertView.getTag();
		} else {
			myTag = getSearchView();
		}

		myTag.oneTextView.setText(item);
		myTag.view.setFocusable(true);
		return myTag.view;
	}

	/**
	 * Fills an NFC group row whose text and click behaviour depend on the Element's isEnable flag.
	 */
	private void getNfcView (View view, Element item) {
		TextView textView = (TextView) view
				.findViewById(android.R.id.text1);
		if (item.isEnable) {
			textView.setText(activity.getResources().getString(
					R.string.nfc_on_message));
		} else {
			textView.setText(activity.getResources().getString(
					R.string.nfc_off_message));
		}
		// Only a disabled NFC row gets the pressable background and a listener that opens system
		// settings.
		if (!item.isEnable) {
			view.setBackgroundResource(outValue.resourceId);
			view.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(View v) {
					// If the device has no NFC settings screen, the general settings screen is
					// opened instead.
					try {
						Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
						// Request code 4 is what the activity receives in onActivityResult when
						// settings returns.
						activity.startActivityForResult(intent, 4);
					} catch (ActivityNotFoundException e) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						activity.startActivityForResult(intent, 4);
					}
				}
			});
		} else {
			// When NFC is enabled, no click listener is attached here.
			view.setFocusable(true);
		}
	}

	/**
	 * Printer-series row: shows the model name, and a tap calls selectSeries with this item.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			final PrinterSeriesItem item) {
		ModelViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ModelViewTag) {
			myTag = (ModelViewTag) convertView.getTag();
		} else {
			myTag = getModelView();
		}

		myTag.oneTextView.setText(item.getModelName());
		TypedValue imageId = new TypedValue();
		// The icon is checked only when this group is selected and selectedNum equals this row:
		// with selectedNum 2, row 2 shows btn_check_on and row 0 shows btn_check_off; the default
		// of -1 matches no row.
		if (elements.get(groupPosition).isSelected
				&& elements.get(groupPosition).selectedNum == childPosition) {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_on, imageId, true);
		} else {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_off, imageId, true);
		}
		myTag.checkImageView.setImageResource(imageId.resourceId);

		// One listener serves both the icon and the whole row, so either tap gives the same
		// selection.
		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectSeries(item);
			}
		};

		myTag.checkImageView.setOnClickListener(lisner);
		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * Plain string row; only the text changes.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent, String item) {
		OneLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof OneLineViewTag) {
			myTag = (OneLineViewTag) convertView.getTag();
		} else {
			myTag = getOneView();
		}

		myTag.oneTextView.setText(item);
		myTag.view.setFocusable(true);
		return myTag.view;
	}

	/**
	 * Bluetooth row: friendly name on the first line and MAC address on the second; a tap calls
	 * selectBluetooth.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			final BluetoothItem item) {
		TwoLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof TwoLineViewTag) {
			myTag = (TwoLineViewTag) convertView.getTag();
		} else {
			myTag = getTwoTextView();
		}

		myTag.oneTextView.setText(item.getFriendlyName());
		myTag.twoTextView.setText(item.getMacAddress());
		TypedValue imageId = new TypedValue();
		if (elements.get(groupPosition).isSelected
				&& elements.get(groupPosition).selectedNum == childPosition) {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_on, imageId, true);
		} else {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_off, imageId, true);
		}
		myTag.checkImageView.setImageResource(imageId.resourceId);

		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectBluetooth(item);
			}
		};
		myTag.checkImageView.setOnClickListener(lisner);
		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * Wi-Fi row: model name on the first line and IP address on the second; a tap calls
	 * selectWiFi.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			final WifiItem item) {
		TwoLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof TwoLineViewTag) {
			myTag = (TwoLineViewTag) convertView.getTag();
		} else {
			myTag = getTwoTextView();
		}

		myTag.oneTextView.setText(item.getModelName());
		myTag.twoTextView.setText(item.getIpAddress());
		TypedValue imageId = new TypedValue();
		if (elements.get(groupPosition).isSelected
				&& elements.get(groupPosition).selectedNum == childPosition) {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_on, imageId, true);
		} else {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_off, imageId, true);
		}
		myTag.checkImageView.setImageResource(imageId.resourceId);

		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectWiFi(item);
			}
		};
		myTag.checkImageView.setOnClickListener(lisner);
		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * USB row: model name with a check icon; the tap calls selectUsb without passing the item.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			final UsbItem item) {
		ModelViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ModelViewTag) {
			myTag = (ModelViewTag) convertView.getTag();
		} else {
			myTag = getModelView();
		}

		myTag.oneTextView.setText(item.getModelName());
		TypedValue imageId = new TypedValue();
		if (elements.get(groupPosition).isSelected
				&& elements.get(groupPosition).selectedNum == childPosition) {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_on, imageId, true);
		} else {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_off, imageId, true);
		}
		myTag.checkImageView.setImageResource(imageId.resourceId);

		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectUsb();
			}
		};
		myTag.checkImageView.setOnClickListener(lisner);
		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * Manual IP row: the incoming string only chose this path, and the row always shows
	 * manual_ip_message.
	 */
	private View getManualChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent, String item) {
		OneLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof OneLineViewTag) {
			myTag = (OneLineViewTag) convertView.getTag();
		} else {
			myTag = getOneView();
		}

		myTag.oneTextView.setText(R.string.manual_ip_message);

		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectManualIP();
			}
		};

		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * WiDi row: the SSID comes from the item's scan result, which is also what a tap passes to
	 * selectWiDi.
	 */
	private View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			final WidiItem item) {
		TwoLineViewTag myTag;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof TwoLineViewTag) {
			myTag = (TwoLineViewTag) convertView.getTag();
		} else {
			myTag = getTwoTextView();
		}

		// Without a model name the SSID moves to the first line and the second line is hidden;
		// otherwise visibility is set back to VISIBLE, because a recycled two-line row may still
		// have it hidden.
		if (item.getModelName() == null) {
			myTag.twoTextView.setVisibility(View.GONE);
			myTag.oneTextView.setText(item.getScan().SSID);
		} else {
			myTag.oneTextView.setText(item.getModelName());
			myTag.twoTextView.setText(item.getScan().SSID);
			myTag.twoTextView.setVisibility(View.VISIBLE);
		}
		TypedValue imageId = new TypedValue();
		if (elements.get(groupPosition).isSelected
				&& elements.get(groupPosition).selectedNum == childPosition) {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_on, imageId, true);
		} else {
			context.getTheme().resolveAttribute(
					R.attr.btn_check_off, imageId, true);
		}
		myTag.checkImageView.setImageResource(imageId.resourceId);

		View.OnClickListener lisner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectWiDi(item.getScan());
			}
		};
		// Keeps the icon from taking focus away from the row.
		myTag.checkImageView.setFocusable(false);
		myTag.checkImageView.setOnClickListener(lisner);
		myTag.view.setOnClickListener(lisner);
		myTag.view.setBackgroundResource(outValue.resourceId);
		return myTag.view;
	}

	/**
	 * Children are never list-selectable; taps are handled by the listeners set in each binder.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Throws for a group index outside the element list.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Element item = elements.get(groupPosition);
		return getGroupView(groupPosition, isExpanded, convertView, parent,
				item);
	}

	private View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent, final Element item) {
		View view = null;

		if (!isFinishing) {
			int i;
			// Element does not override equals, so indexOf finds this exact object and updates its
			// isOpen.
			if (0 <= (i = elements.indexOf(item))) {
				elements.get(i).isOpen = isExpanded;
			}

			// A recycled group view with any tag is returned as is, with only its background
			// applied again.
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
				view.setBackgroundResource(outValue.resourceId);
			} else {
				// The layout is chosen by comparing the group title with the localized title
				// strings.
				if (item.getItem().equals(activity.getResources().getString(R.string.usb_printer_title))) {
					view = inflater.inflate(
							R.layout.item_group_usb, null);
				} else if (item.getItem().equals(activity.getResources().getString(R.string.wifi_printer_title))) {
					view = inflater.inflate(
							R.layout.item_group_wifi, null);
				} else if (item.getItem().equals(activity.getResources().getString(R.string.bluetooth_printer_title))) {
					view = inflater.inflate(
							R.layout.item_group_bluetooth, null);
				} else if (item.getItem().equals(activity.getResources().getString(R.string.printer_series_title))) {
					view = inflater.inflate(
							R.layout.item_group_series, null);
				}  else if (item.getItem().equals(activity.getResources().getString(R.string.nfc_title))) {
					view = inflater.inflate(
							R.layout.item_group_nfc, null);
					// The NFC group skips the expander icon and is filled by getNfcView instead.
					getNfcView(view, item);
					return view;
				} else {
					// A title that matches none of the known groups yields no view.
					return null;
				}

				ImageView expander = (ImageView) view
						.findViewById(R.id.expander);

				TypedValue imageId = new TypedValue();
				// isOpen was just set from isExpanded above, so the icon follows the list's
				// current state.
				if (item.isOpen) {
					context.getTheme().resolveAttribute(
							R.attr.expander_ic_maximized, imageId, true);
				} else {
					context.getTheme().resolveAttribute(
							R.attr.expander_ic_minimized, imageId, true);
				}
				expander.setImageResource(imageId.resourceId);

				view.setBackgroundResource(outValue.resourceId);

			}
		}

		return view;
	}
}
