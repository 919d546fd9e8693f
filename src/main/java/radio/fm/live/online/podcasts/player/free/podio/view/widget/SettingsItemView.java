/*
 * Builds one settings row from a shared layout: a title, an optional description, and a trailing
 * area that is either a switch or a value text with an optional icon. The constructor inflates the
 * children into itself and sets them up from styleable attributes read by index, hiding whatever
 * has no content. The public setters later reveal the description or value text when given text.
 * setEnabled pushes the enabled state down through every nested child.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.res.StyleableIds;

import radio.fm.live.online.podcasts.player.free.podio.R;

import app.util.ActivityUtils;

public class SettingsItemView extends LinearLayout {
    private final SwitchMaterial switchView;
    private final TextView desc;
    public TextView title;
    private final TextView valueText;

    /**
     * Recurses into a nested group before enabling the group itself, so every descendant at any
     * depth matches the row's state.
     */
    private void setChildrenEnabled(ViewGroup vp, boolean enabled) {
        int count = vp.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vp.getChildAt(i);
            if (v instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) v, enabled);
            }
            v.setEnabled(enabled);
        }
    }

    public SettingsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * Makes the description visible even if the constructor hid it for lack of text.
     */
    public void setDescText(CharSequence text) {
        if (desc.getVisibility() != View.VISIBLE) {
            desc.setVisibility(View.VISIBLE);
        }

        desc.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    /**
     * Same pattern as setDescText, for the value text, which the constructor hides when no value
     * attribute is given.
     */
    public void setValueText(CharSequence text) {
        if (valueText.getVisibility() != View.VISIBLE) {
            valueText.setVisibility(View.VISIBLE);
        }

        valueText.setText(text);
    }

    public SettingsItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);

        inflate(context, R.layout.layout_settings_item, this);

        title = findViewById(R.id.item_title);
        desc = findViewById(R.id.item_desc);
        switchView = findViewById(R.id.item_switch);
        valueText = findViewById(R.id.item_value_text);
        ImageView valueImage = findViewById(R.id.item_value_image);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SettingsItemView);

        // Overwrites the title only when the attribute is non-empty; otherwise the layout's own
        // text stays.
        String titleText = a.getString(6);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        String descText = a.getString(3);
        if (TextUtils.isEmpty(descText)) {
            desc.setVisibility(GONE);
        } else {
            desc.setText(descText);
        }

        // View type 0 is the value style (switch hidden) and 1 is the switch style (icon hidden).
        // Any other value leaves both the switch and the icon visible.
        int viewType = a.getInt(4, 0);
        switch (viewType) {
            case 0: {
                switchView.setVisibility(GONE);

                // Attribute 5, true by default, keeps the icon area, and the icon is then set only
                // when a drawable is given. When it is false, the icon is hidden and the value
                // text gets a 12 dp end margin instead.
                if (a.getBoolean(5, true)) {
                    Drawable valueUpper = a.getDrawable(0);
                    if (valueUpper != null) {
                        valueImage.setImageDrawable(valueUpper);

                        // -2 marks "no tint given"
                        int valueTint = a.getColor(1, -2);
                        if (valueTint == -2) {
                            valueImage.setImageTintList(null);
                        } else {
                            valueImage.setImageTintList(ColorStateList.valueOf(valueTint));
                        }

                        // A 6 dp start margin separates the icon from what precedes it. The type
                        // check skips parents whose params are not linear-layout ones.
                        ViewGroup.LayoutParams lp = valueImage.getLayoutParams();
                        if (lp instanceof LayoutParams) {
                            ((LayoutParams) lp).setMarginStart(ActivityUtils.dpToPx(context, 6));
                        }
                    }
                } else {
                    valueImage.setVisibility(GONE);

                    LayoutParams lp = (LayoutParams) valueText.getLayoutParams();
                    lp.setMarginEnd(ActivityUtils.dpToPx(context, 12));
                }
                break;
            }

            case 1: {
                valueImage.setVisibility(GONE);

                switchView.setChecked(a.getBoolean(2, false));
                break;
            }
        }

        // Value-text visibility is decided after the view-type branch, so it applies to both
        // styles.
        String valueTextText = a.getString(7);
        if (TextUtils.isEmpty(valueTextText)) {
            valueText.setVisibility(GONE);
        } else {
            valueText.setVisibility(VISIBLE);
            valueText.setText(valueTextText);
        }

        // The attributes are returned to the pool only after every index has been read.
        a.recycle();
    }
}
