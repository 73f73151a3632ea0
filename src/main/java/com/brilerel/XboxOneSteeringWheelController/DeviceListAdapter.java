/*
 * Shows a list of discovered devices, one row per DiscoveredDevice, with its friendly name and IP
 * address. ArrayAdapter supplies the backing list and getItem, and getView fills a row layout for
 * each position. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.brilerel.XboxOneSteeringWheelController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilerel.XboxOneSteeringWheelController.model.DiscoveredDevice;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<DiscoveredDevice> implements View.OnClickListener {

    // View lookup cache
    private static class ViewHolder {
        /**
         * Holds the row's two TextViews so a recycled row skips the findViewById lookups; it is
         * filled once when the row is inflated.
         */
        TextView txtName;
        TextView txtIpAddress;
    }

    public DeviceListAdapter(ArrayList<DiscoveredDevice> data, Context context) {
        super(context, R.layout.discover_device_row_item, data);

    }
    @Override
    public void onClick(View v) {

        // The clicked view's tag must hold an Integer position, or the cast fails.
        int position=(Integer) v.getTag();
        DiscoveredDevice dataModel=getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        DiscoveredDevice dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means there is no recycled row, so one is inflated, its holder is
        // built and the holder is stored in the tag. Otherwise the holder from the earlier
        // inflation is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.discover_device_row_item, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.friendlyName);
            viewHolder.txtIpAddress = convertView.findViewById(R.id.ipAddress);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        // Both fields are set on every call, because a recycled row still shows the previous
        // item's text.
        viewHolder.txtName.setText(dataModel.getFriendlyName());
        viewHolder.txtIpAddress.setText(dataModel.getIpAddress());
        // Return the completed view to render on screen
        return result;
    }
}
