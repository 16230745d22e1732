/*
 * Shows one card per line-status entry in a RecyclerView, with the list sorted once by
 * LineComparator when the adapter is built. Each bind reads only the first status of its entry,
 * fills the description and severity texts, and for a severity below 10 colours the description
 * red and shows a details view whose click opens a dialog with the reason. The colour strip and
 * the dialog colour come from the LineType found by the lowercased line name, with fallbacks for
 * unknown names. The holder caches its views once and carries helpers that animate the card's
 * layout height.
 */
package com.garvatro.tubemap.adapters;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garvatro.tubemap.R;
import com.garvatro.tubemap.data.LineComparator;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.Tools;

import java.util.Collections;
import java.util.List;

public class LinesCvAdapter extends RecyclerView.Adapter<LinesCvAdapter.LineViewHolder> {
    private List<LineStatusData> lineStatusDataList;

    public LinesCvAdapter(List<LineStatusData> lineStatusDataList) {
        // Collections.sort reorders the caller's own list in place, and the field then holds that
        // same list, so the caller sees the new order too.
        Collections.sort(lineStatusDataList, new LineComparator());
        this.lineStatusDataList = lineStatusDataList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public LinesCvAdapter.LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_cardview_item, parent, false);
        return new LineViewHolder(v);
    }

    /**
     * Also the value used when an entry has no statuses, so such entries take the normal branch
     * below and never show the details view.
     */
    private final Integer LINE_STATUS_OK = 10;

    @Override
    public void onBindViewHolder(@NonNull LinesCvAdapter.LineViewHolder holder, int position) {
        // Any exception while binding is only printed, and binding stops at that point, so views
        // not yet set keep whatever the holder showed for its previous item.
        try {
            LineStatusData lineStatusData = lineStatusDataList.get(position);
            // A null result means the name matched no known line; both colour steps below check
            // for it.
            LineType lineType = LineType.getLineTypeFromOnlineName(lineStatusData.getName().toLowerCase());

            holder.lineName.setText(lineStatusData.getName());

            Integer lineStatusSeverity = LINE_STATUS_OK;
            String reason = "";
            // Only the first status counts; a null or empty array keeps severity at 10 and clears
            // both texts, so a reused holder does not show the previous item's status.
            if (lineStatusData.getLineStatuses() != null && lineStatusData.getLineStatuses().length > 0) {
                lineStatusSeverity = lineStatusData.getLineStatuses()[0].getStatusSeverity();
                holder.lineStatusDescription.setText(holder.itemView.getContext().getString(R.string.line_status_description) +
                        lineStatusData.getLineStatuses()[0].getStatusSeverityDescription());
                holder.lineStatusGrade.setText(holder.itemView.getContext().getString(R.string.line_status_severity) +
                        lineStatusSeverity.toString());
                reason =  lineStatusData.getLineStatuses()[0].getReason();
            } else {
                holder.lineStatusDescription.setText("");
                holder.lineStatusGrade.setText("");
            }

            // For example, severity 6 gives a red description and a visible details view, while 10
            // takes the else branch; both branches set colour and visibility because holders are
            // reused.
            if (lineStatusSeverity < LINE_STATUS_OK) {
                holder.lineStatusDescription.setTextColor(Color.RED);
                holder.lineStatusDetails.setVisibility(View.VISIBLE);
                // reason is reassigned above, so the anonymous listener needs this separate local
                // to capture.
                String reasonData = reason;
                holder.lineStatusDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The colour is resolved at click time; an entry with no matching line
                        // falls back to blue.
                        Integer lineColorValue = lineType == null ? Color.BLUE : Color.parseColor(lineType.getColorName());
                        Tools.showLineStatusDialog(
                                v.getContext(),
                                lineStatusData.getName(),
                                reasonData,
                                lineColorValue
                        );
                    }
                });
            } else {
                // Copies the name's current text colour to undo a red set by an earlier bind of
                // this holder.
                holder.lineStatusDescription.setTextColor(holder.lineName.getCurrentTextColor());
                holder.lineStatusDetails.setVisibility(View.GONE);
            }

            if (lineType != null) {
                // An unknown line gets a transparent strip rather than keeping the previous item's
                // colour.
                holder.lineColor.setBackgroundColor(Color.parseColor(lineType.getColorName()));
            } else {
                holder.lineColor.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return lineStatusDataList.size();
    }

    /**
     * Looks up each child view once per inflated card, so binds only set values.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {

        private CardView lineStatusCv;
        private TextView lineName;
        private TextView lineStatusDescription;
        private TextView lineStatusGrade;
        private LinearLayout lineColor;
        private TextView lastUpdated;
        private LinearLayout lineStatusDetails;

        LineViewHolder(View itemView) {
            super(itemView);
            lineStatusCv = itemView.findViewById(R.id.line_status_cv);
            lineName = itemView.findViewById(R.id.line_name);
            lineStatusDescription = itemView.findViewById(R.id.line_status_text);
            lineStatusGrade = itemView.findViewById(R.id.line_status_grade);
            lineColor = itemView.findViewById(R.id.line_color);
            lastUpdated = itemView.findViewById(R.id.last_updated);
            lineStatusDetails = itemView.findViewById(R.id.line_status_details);
        }

        /**
         * Picks the direction from the current layout height: if it equals closedHeight, for
         * example 120 and 120, the card grows to measuredHeight; any other height collapses to
         * closedHeight.
         */
        private void toggleCardViewnHeight(int measuredHeight, int closedHeight) {
            if (lineStatusCv.getLayoutParams().height == closedHeight) {
                expandView(measuredHeight);
            } else {
                collapseView(closedHeight);
            }
        }

        public void collapseView(int heightPx) {
            // Animates from getMeasuredHeightAndState() to the target, and on each frame writes
            // the value into the card's layout params and sets them again so the card is laid out
            // at that height.
            ValueAnimator anim = ValueAnimator.ofInt(lineStatusCv.getMeasuredHeightAndState(), heightPx);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = lineStatusCv.getLayoutParams();
                    layoutParams.height = val;
                    lineStatusCv.setLayoutParams(layoutParams);
                }
            });
            anim.start();
        }

        public void expandView(int heightPx) {
            // Same animation as collapseView, differing only in the target height passed in.
            ValueAnimator anim = ValueAnimator.ofInt(lineStatusCv.getMeasuredHeightAndState(), heightPx);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = lineStatusCv.getLayoutParams();
                    layoutParams.height = val;
                    lineStatusCv.setLayoutParams(layoutParams);
                }
            });
            anim.start();
        }

    }

}
