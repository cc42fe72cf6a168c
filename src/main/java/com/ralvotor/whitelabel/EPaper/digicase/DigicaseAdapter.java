/*
 * Binds a list of Digicase objects to RecyclerView rows, each showing a title built from the
 * digicase id, the shared volume image and a Buy button. Taps on a row or on its Buy button go to
 * an optional DigicaseClickListener with the adapter position and the digicase. The purchased flag
 * belongs to the whole adapter, so changing it shows or hides every Buy button at once.
 */
package com.ralvotor.whitelabel.EPaper.digicase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Rows of a volume's digicases: the volume image, the row (opens it) and Buy, hidden once purchased. */
public class DigicaseAdapter extends RecyclerView.Adapter<DigicaseAdapter.Holder> {

    /**
     * Receives row taps and Buy taps; both calls are skipped while no listener is set.
     */
    public interface DigicaseClickListener {
        void onDigicaseClick(int position, Digicase digicase);

        void onDigicaseBuy(int position, Digicase digicase);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final Button buy;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.digicase_image);
            title = view.findViewById(R.id.digicase_title);
            buy = view.findViewById(R.id.digicase_buy);
        }
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy, so the caller's changes appear after the next notify
     * call.
     */
    private final ArrayList<Digicase> digicases;
    private final String volumeImageUrl;
    /**
     * One flag for all rows: either every Buy button shows or none does.
     */
    private boolean purchased;
    private DigicaseClickListener listener;

    public DigicaseAdapter(Context context, ArrayList<Digicase> digicases, String volumeImageUrl) {
        this.context = context;
        this.digicases = digicases;
        this.volumeImageUrl = volumeImageUrl;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
        // Rebinds every row so each Buy button's visibility follows the new flag.
        notifyDataSetChanged();
    }

    public void setListener(DigicaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.digicase_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Digicase digicase = digicases.get(position);
        // The title comes from a formatted string resource, with the digicase id as its argument.
        holder.title.setText(context.getString(R.string.digicase_title, digicase.getId()));
        // Every row loads the same volume image. With no URL the image view is left as it is.
        if (!TextUtils.isEmpty(volumeImageUrl)) {
            Picasso.with(context).load(volumeImageUrl).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        }
        holder.buy.setVisibility(purchased ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at click time rather than captured at bind, so
            // it stays right after items move. It can be RecyclerView.NO_POSITION (-1) while the
            // row is being removed.
            if (listener != null) listener.onDigicaseClick(holder.getAdapterPosition(), digicase);
        });
        holder.buy.setOnClickListener(v -> {
            if (listener != null) listener.onDigicaseBuy(holder.getAdapterPosition(), digicase);
        });
    }

    @Override
    public int getItemCount() {
        return digicases.size();
    }
}
