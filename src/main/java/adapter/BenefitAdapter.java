/*
 * Shows a list of Benefit values as cards in a RecyclerView. Each row inflates item_pro_benefit
 * and takes its icon and title from the Benefit at that position. The list passed in is kept by
 * reference, so later changes to it appear only after the caller notifies the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;

/** The pro benefit banner: one card per Benefit. */
public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.Holder> {
    private final List<Benefit> items;

    public BenefitAdapter(List<Benefit> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_benefit, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Rows follow the list's order; the Benefit's own index plays no part in placing it.
        Benefit item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        /**
         * The icon and title views are looked up once per holder, not on every bind.
         */
        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.benefit_icon);
            title = itemView.findViewById(R.id.benefit_title);
        }
    }
}
