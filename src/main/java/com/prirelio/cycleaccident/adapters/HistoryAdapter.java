/*
 * Shows a list of HistoryDetailsModel records in a RecyclerView. Each row is inflated from
 * item_history_view and shows the incident key, the address and the accident date after
 * Utills.changeDateFormat. The adapter keeps the caller's list by reference, so getItemCount and
 * each bind read whatever the list holds at that moment. After changing the list, the caller has
 * to use RecyclerView's notify methods for the rows to refresh. A tap on a row goes to the
 * OnItemClickListener and a tap on the delete icon goes to the DeleteOnItemClickListener, each
 * with that row's model.
 */
package com.prirelio.cycleaccident.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyHolder> implements RequestResponse {

    /**
     * Held by reference, not copied, so the positions given to onBindViewHolder index straight
     * into the caller's list.
     */
    ArrayList<HistoryDetailsModel> mArrayList;
    Activity mContext;

    private OnItemClickListener listener;
    private DeleteOnItemClickListener deleteListener;


    public HistoryAdapter(ArrayList<HistoryDetailsModel> mArrayList, Context mContext, OnItemClickListener listener, DeleteOnItemClickListener deleteListener) {
        this.mArrayList = mArrayList;
        // The Context passed in must be an Activity, because this cast throws ClassCastException
        // otherwise; onCreateViewHolder uses it to get the inflater.
        this.mContext = (Activity) mContext;

        this.listener = listener;
        this.deleteListener = deleteListener;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_view, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // Captured as final so the delete handler reports the model bound here, the same object
        // that was at this position when the row was bound.
        final HistoryDetailsModel item = mArrayList.get(position);

        holder.mTextViewID.setText(mArrayList.get(position).getIncidentKey());
        holder.mTextViewLocation.setText(mArrayList.get(position).getAddress());
        holder.mTextViewDate.setText(Utills.changeDateFormat(mArrayList.get(position).getAccident_date()));
        // Each bind sets a new listener that replaces the one from the holder's earlier binding,
        // so a recycled holder reports its current item and not an old one.
        holder.mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteItemClick(item);
            }
        });

        // bind sets the whole-row click handler; a null listener is stored without error and only
        // throws when the row is tapped.
        holder.bind(mArrayList.get(position), listener);


    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    @Override
    public void onResponse(JSONArray response, String requestType) {

    }

    @Override
    public void onResponse(JSONObject response, String requestType) {

    }

    @Override
    public void onResponse(String response, String requestType) {

    }

    @Override
    public void onErrorResponse(VolleyError error, String requestType) {

    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView mTextViewID, mTextViewLocation, mTextViewDate;
        ImageView mImageViewEdit, mImageViewDelete;
        CardView mCardView;


        public MyHolder(View itemView) {
            super(itemView);

            mTextViewID = (TextView) itemView.findViewById(R.id.tvIncidentID);
            mTextViewLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            mTextViewDate = (TextView) itemView.findViewById(R.id.tvDate);
            mImageViewEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
            mImageViewDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            mCardView = (CardView) itemView.findViewById(R.id.cvRoot);
        }

        /**
         * Replaces any earlier click listener on the item view at each call, which matters because
         * holders are reused across positions.
         */
        public void bind(final HistoryDetailsModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Receives the model of the row that was tapped, as captured when that row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(HistoryDetailsModel item);
    }

    public interface DeleteOnItemClickListener {
        void onDeleteItemClick(HistoryDetailsModel item);
    }
}
