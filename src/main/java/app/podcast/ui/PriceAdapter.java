/*
 * Shows VCProduct subscriptions as price cards, one of which is marked as selected by its
 * position. bindPrice writes the duration, or a lifetime label when the time unit value is 0,
 * along with the price, an optional discount line and a hot icon for yearly products. It then
 * picks text colors by selection. selectedPosition starts at 1 and changes only through
 * setSelectedPosition, and the highlight shows only once rows are rebound.
 */
package app.podcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;

import billing.ProductTimeUnit;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

public final class PriceAdapter extends ClickableListAdapter<VCProduct> {

    /**
     * Defaults to the second card; a list with fewer than two items shows no selected card until
     * setSelectedPosition is called.
     */
    private int selectedPosition = 1;
    @Override
    public void bindItem(@NotNull RecyclerView.ViewHolder holder, int position) {
        this.bindPrice((PriceAdapter.PriceViewHolder)holder, position);
    }

    public void bindPrice(@NotNull PriceAdapter.PriceViewHolder holder, int position) {
        VCProduct item = this.getItem(position);
        int time = item.getTime();
        // Hidden at the start of every bind so a recycled card never keeps an earlier discount
        // label; INVISIBLE keeps its space in the layout.
        holder.getEconomizeView().setVisibility(View.INVISIBLE);

        // A time unit value of 0 gets the lifetime label, no count and an empty title; every other
        // unit shows the numeric time with the month label.
        if (item.getTimeUnit().getValue() ==0) {
            holder.getTimeView().setText(RadioApp.getInstance().getString(R.string.lifetime));
            holder.getTitleView().setText("");
        } else {
            holder.getTimeView().setText(String.valueOf(time));
            holder.getTitleView().setText(RadioApp.getInstance().getString(R.string.tv_month));
        }

        float discount = item.getDiscount();
        float discountUnit = 0.0F;
        // Discounts of 0 and 1 show no label; any other value, for example 0.35, is rounded as
        // 0.35 * 100 = 35 and passed as the single format argument to subs_discount_description.
        if (discount != discountUnit && discount != 1.0F) {
            TextView economizeView = holder.getEconomizeView();
            String format = RadioApp.getInstance().getString(R.string.subs_discount_description);

            int round = Math.round(discount * 100.0F);

            String discountDesc = String.format(format, Arrays.copyOf(new Object[]{round}, 1));

            economizeView.setText(discountDesc);
            holder.getEconomizeView().setVisibility(View.VISIBLE);
        }

        // Compared by identity with the enum constant, so only YEAR products show the hot icon;
        // others hide it explicitly because holders are recycled.
        if (item.getTimeUnit() == ProductTimeUnit.YEAR){
            holder.getHotIcon().setVisibility(View.VISIBLE);


        }else {

            holder.getHotIcon().setVisibility(View.INVISIBLE);

        }
        holder.getPriceView().setText(item.getPrice());
        // Sets the card's selected state from the stored position; the color branch below reads it
        // back through isSelected.
        holder.itemView.setSelected(position == selectedPosition);

        int selectColor = ContextCompat.getColor(RadioApp.getInstance(), R.color.color_select_subtext);;
        if (holder.itemView.isSelected()) {
            holder.getTimeView().setTextColor(selectColor);
            holder.getTitleView().setTextColor(selectColor);
            holder.getPriceView().setTextColor(selectColor);

        } else {

            holder.getTimeView().setTextColor(ContextCompat.getColor(RadioApp.getInstance(),
                    R.color.color_333333));
            holder.getTitleView().setTextColor(ContextCompat.getColor(RadioApp.getInstance(),
                    R.color.color_tv_subnotice));
            holder.getPriceView().setTextColor(ContextCompat.getColor(RadioApp.getInstance(),
                    R.color.color_333333));
        }
    }

    @NotNull
    @Override
    public PriceAdapter.PriceViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_price, parent, false);
        return new PriceAdapter.PriceViewHolder(view);
    }

    public PriceAdapter() {
        super(new DiffUtil.ItemCallback<VCProduct>() {

            @Override
            public boolean areContentsTheSame(@NotNull VCProduct oldItem, @NotNull VCProduct newItem) {
                return oldItem.equals(newItem);
            }


            @Override
            public boolean areItemsTheSame(@NotNull VCProduct oldItem, @NotNull VCProduct newItem) {
                // Items count as the same row only when they are equal, so a product whose fields
                // change, such as its price, is removed and reinserted rather than updated.
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    /**
     * Only stores the position and rebinds nothing; the caller has to trigger a rebind, for
     * example notifyDataSetChanged, for the highlight to move.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Looks up each card view once when the holder is created, so binds only reuse the stored
     * references.
     */
    public static final class PriceViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final AppCompatTextView titleView;
        @NotNull
        private final AppCompatTextView timeView;
        @NotNull
        private final AppCompatTextView typeView;
        @NotNull
        private final AppCompatTextView priceView;
        @NotNull
        private final AppCompatTextView economizeView;

        @NotNull
        private final AppCompatImageView hotIcon;

        @NotNull
        public final AppCompatTextView getTitleView() {
            return this.titleView;
        }

        @NotNull
        public final AppCompatTextView getTimeView() {
            return this.timeView;
        }



        @NotNull
        public final AppCompatTextView getPriceView() {
            return this.priceView;
        }

        @NotNull
        public final AppCompatTextView getEconomizeView() {
            return this.economizeView;
        }

        @NotNull
        public final AppCompatImageView getHotIcon() {
            return this.hotIcon;
        }

        public PriceViewHolder(@NotNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.price_title);
            this.timeView =  (AppCompatTextView) itemView.findViewById(R.id.price_time);
            this.typeView =  (AppCompatTextView) itemView.findViewById(R.id.price_type);
            this.priceView =  (AppCompatTextView) itemView.findViewById(R.id.price_text);
            this.economizeView =  (AppCompatTextView) itemView.findViewById(R.id.economize_text);
            this.hotIcon = ((AppCompatImageView)itemView.findViewById(R.id.hot));



        }
    }
}
