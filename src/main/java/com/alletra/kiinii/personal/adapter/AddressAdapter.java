/*
 * Fills the rows of the address list from Address records. A row layout is inflated, and its four
 * TextViews are cached in the view's tag, only when no recycled view is supplied. Each bind sets
 * the receiver and phone and shows the default label only for selected addresses. It also puts
 * province, city and street into a formatted string resource.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class AddressAdapter extends SgkBaseAdapter<Address> {


    public AddressAdapter(Context context, List<Address> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder = null;
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // once per row view.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_personal_setting_address, null);
            holder = new AddressViewHolder();
            holder.consigneeName = (TextView) convertView.findViewById(R.id.tv_consignee_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_setting_address_phone);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.tv_default_address);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_shopping_address);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        Address address = getItemAt(position);
        holder.consigneeName.setText(StringUtils.nullToEmpty(address.getReceiver()));
        holder.phone.setText(StringUtils.nullToEmpty(address.getPhone()));
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's label.
        if (address.isIs_selected()) {
            holder.defaultLabel.setVisibility(View.VISIBLE);
        } else {
            holder.defaultLabel.setVisibility(View.GONE);
        }
        // The three parts are joined with single spaces and inserted into the resource's format
        // string. For example, province "A", city "B" and address "C" become "A B C".
        holder.addressText.setText(String.format(getContext().getString(R.string.personal_receive_commodity_address),
                address.getProvince() + " " + address.getCity() + " " + address.getAddress()));

        return convertView;
    }


    /**
     * Caches a row's views so rebinding needs no lookups.
     */
    private static class AddressViewHolder {
        public TextView consigneeName;
        public TextView phone;
        public TextView addressText;
        public TextView defaultLabel;
    }
}
