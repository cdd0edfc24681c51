/*
 * Builds one list row per meter. The string array given to the superclass sets the row count, but
 * each row's content comes from the puData at the same index in ar_pu, so both must be in step.
 * getView reuses a recycled row when it gets one, then sets the icon, the kind label and a line
 * with serial number and location.
 */
package ru.brivevo.guklk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class puArrayAdapter extends ArrayAdapter<String> {
    private final ArrayList<puData> ar_pu;

    public puArrayAdapter(Context context, ArrayList<puData> ar_pu, String[] values) {
        super(context, R.layout.rowlayout, values);
        this.ar_pu = ar_pu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null)
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.rowlayout, parent, false);
        puData pd = ar_pu.get(position);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon_sppu);
        TextView label = (TextView) rowView.findViewById(R.id.label);
        // The kind is chosen by the first character of usluga: '0', '1' and '2' have their own
        // labels, with '1' and '2' sharing an icon, and any other value falls to the last branch,
        // e.g. '3' or an empty string.
        if (pd.usluga.startsWith("0")) {
            icon.setImageResource(R.drawable.pu_hvs);
            label.setText("ХВС");
        } else if (pd.usluga.startsWith("1")) {
            icon.setImageResource(R.drawable.pu_gvs);
            label.setText("ГВС");
        } else if (pd.usluga.startsWith("2")) {
            icon.setImageResource(R.drawable.pu_gvs);
            label.setText("Отопление");
        } else {
            icon.setImageResource(R.drawable.pu_elect);
            label.setText("Эл/энергия");
        }
        ((TextView) rowView.findViewById(R.id.label_sppu)).setText("№ " + pd.serial_num + ", " + pd.locate);
        return rowView;
    }
}
