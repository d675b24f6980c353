/*
 * Binds each HomepageGeSe to an icon-and-title row and routes a tap by the tile's displayed name,
 * so names must match the compared strings exactly. Routing casts the context to dialogdiss,
 * solmeRa or clearControl, so the home screen must implement whichever interface its tiles need.
 * Recharge tiles pass a service number to selectCall. Names that match no branch get a "Coming
 * Soon" toast.
 */
package com.jaldatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldatec.MemberRegistration;
import com.jaldatec.R;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.clearControl;
import com.norvalia.InterfaceLib.dialogdiss;
import com.norvalia.InterfaceLib.solmeRa;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The grid of home tiles (icon and name). A tap is routed by the tile's name: the recharge
 * tiles open the recharge SDK, AEPS and PAN card their services, Register the member
 * registration; a tile of the settings sheet first closes the sheet. The context is the home
 * screen.
 */
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    /**
     * These string resources are resolved and compared with the tile name at tap time, so they
     * follow the current locale.
     */
    private static final int[] SETTINGS = {R.string.mydetails, R.string.changemobileno, R.string.changepassword,
            R.string.selfbamk, R.string.txt_changesmspin, R.string.resetsmspin};

    private final Context context;
    private final ArrayList<HomepageGeSe> data;

    public AdapterHomeIcon(Context context, ArrayList<HomepageGeSe> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.usl_gridview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomepageGeSe tile = data.get(position);
        holder.txtTitle.setText(tile.getName());
        holder.imgIcon.setImageResource(tile.getDrawableId());
        // The listener captures the tile from this bind, so a recycled row routes by the tile it
        // shows now.
        holder.itemView.setOnClickListener(v -> open(tile.getName()));
    }

    private void open(String name) {
        // Dismissing the settings sheet does not stop the loop or the routing below; the name
        // still goes through the branches that follow.
        for (int setting : SETTINGS) {
            if (name.equals(context.getString(setting))) {
                ((dialogdiss) context).dismiss_dialog();
            }
        }
        // The list index becomes the service number passed to selectCall: prepaid 0 gives 1, DTH 1
        // gives 2, postpaid 2 gives 3. A name not in the list gives -1 and falls to the next
        // branch.
        int recharge = Arrays.asList(Constants.prepaid, Constants.dth, Constants.postpaid).indexOf(name);
        if (recharge >= 0) {
            ((solmeRa) context).selectCall(recharge + 1);
        } else if (name.equals(Constants.aeps)) {
            ((clearControl) context).onClearControl();
        } else if (name.equals(Constants.pancard)) {
            ((solmeRa) context).onPancardControl();
        } else if (name.equals(Constants.register)) {
            // The registration screen is started from the home screen's context.
            context.startActivity(new Intent(context, MemberRegistration.class));
        } else {
            Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's two views, found once per row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtTitle;

        ViewHolder(View row) {
            super(row);
            txtTitle = (TextView) row.findViewById(R.id.item_text);
            imgIcon = (ImageView) row.findViewById(R.id.item_image);
        }
    }
}
