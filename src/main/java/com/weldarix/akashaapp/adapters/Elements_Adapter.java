/*
 * Fills each row of a RecyclerView from an Element_Model list. onCreateViewHolder inflates a row,
 * and its holder finds the views and applies a font loaded from the assets. onBindViewHolder
 * writes the model's name and description, then picks the element icon and the lock or unlock icon
 * by matching the name. The list is kept by reference, so its current size is always the row
 * count.
 */
package com.weldarix.akashaapp.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.Element_Model;

import java.util.List;

public class Elements_Adapter extends RecyclerView.Adapter<Elements_Adapter.ElementsListView>{
    private Activity activity;
    private List<Element_Model> elementModels;
    /**
     * Shared by all holders; each new holder loads the font again and overwrites it.
     */
    private Typeface tf;

    public Elements_Adapter(Activity activity, List<Element_Model> elementModels) {
        this.activity = activity;
        this.elementModels = elementModels;
    }

    @Override
    public ElementsListView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout params of the item root are applied.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_lv_item,viewGroup,false);
        return new ElementsListView(layoutView);
    }

    @Override
    public void onBindViewHolder(ElementsListView holder, int position) {
        Element_Model item = elementModels.get(position);
        holder.elementsName.setText(item.getName());
        holder.elementsDesc.setText(item.getDesc());
        // Matching is exact and case-sensitive. A name other than the five leaves both images as a
        // recycled holder last had them, and a null name throws NullPointerException here.
        switch (item.getName()){
            case "Wood":
                holder.elementsImg.setImageResource(R.drawable.wood_icon);
                // Wood is the only element shown with the unlock icon; the other four get the lock
                // icon.
                holder.elementsLockBtn.setImageResource(R.drawable.unlock_icon);
                break;
            case "Fire":
                holder.elementsImg.setImageResource(R.drawable.fire_icon);
                holder.elementsLockBtn.setImageResource(R.drawable.lock_icon);
                break;
            case "Earth":
                holder.elementsImg.setImageResource(R.drawable.earth_icon);
                holder.elementsLockBtn.setImageResource(R.drawable.lock_icon);
                break;
            case "Metal":
                holder.elementsImg.setImageResource(R.drawable.metal_icon);
                holder.elementsLockBtn.setImageResource(R.drawable.lock_icon);
                break;
            case "Water":
                holder.elementsImg.setImageResource(R.drawable.water_icon);
                holder.elementsLockBtn.setImageResource(R.drawable.lock_icon);
                break;
        }
    }

    private void setElementIcon(String itemName) {

    }
    @Override
    public int getItemCount() {
        return elementModels.size();
    }

    class ElementsListView extends RecyclerView.ViewHolder{
        private TextView elementsName;
        private TextView elementsDesc;
        private ImageView elementsImg;
        private ImageButton elementsInfoBtn;
        private ImageButton elementsLockBtn;

        public ElementsListView(View itemView) {
            super(itemView);
            elementsName = (TextView) itemView.findViewById(R.id.element_title_tv);
            elementsDesc = (TextView) itemView.findViewById(R.id.element_desc_tv);
            elementsImg = (ImageView) itemView.findViewById(R.id.element_iv);
            elementsInfoBtn = (ImageButton) itemView.findViewById(R.id.info_btn);
            elementsLockBtn = (ImageButton) itemView.findViewById(R.id.lock_btn);
            // Runs once per holder, so the font file is read each time a row view is created, not
            // each time a row is bound.
            tf = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_regular.ttf");
            elementsName.setTypeface(tf);
            elementsDesc.setTypeface(tf);
        }
    }
}
