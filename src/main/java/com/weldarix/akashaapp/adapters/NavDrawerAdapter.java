package com.weldarix.akashaapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarix.akashaapp.R;

/**
 * Drawer list where position 0 is the header and positions 1..n show Titles[0..n-1]. Titles and
 * Icons are read at the same index, so Icons needs at least as many entries as Titles.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder>{
    private String mNavTitles[]; // String Array to store the passed titles
    private int mIcons[];       // Int Array to store the passed icons resource values


    private static final int TYPE_HEADER = 0;  // View type of the header
    private static final int TYPE_ITEM = 1;    // View type of a list item

    // ViewHolder are used to to store the inflated views in order to recycle them

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView list_textView;
        ImageView list_imageView;
        LinearLayout list_itemlay;

        TextView header_textView;
        ImageView header_imageView;

        /**
         * onBindViewHolder checks this value rather than the view type, so it must stay 1 for list
         * items and 0 for the header.
         */
        int Holderid;  // declare the Holderid variable to know if the header or listitem is inflated


        private final Context context;

        public ViewHolder(View itemView, int viewType, Context context) {
            // parameter itemView is the View that is inflated in RecyclerView.onCreateView...
            // parameter viewType is the viewtype of the inflated View Whether it is Header or Listitem

            super(itemView);

            this.context = context;

            itemView.setClickable(true);
            itemView.setOnClickListener(this);


            if (viewType == TYPE_ITEM) {
                // the inflated layout is a list item,
                // so here we get the reference of the TextView, Icon and itemLayout

                list_textView = (TextView) itemView.findViewById(R.id.list_item_tv);   // List item Text
                list_imageView = (ImageView) itemView.findViewById(R.id.list_item_iv); // List item icon
                list_itemlay = (LinearLayout) itemView.findViewById(R.id.item_lay);    // List item itemlayout

                Holderid = TYPE_ITEM;                                             // setting holder id as 1 Listitem
            } else {

                // else we inflated the header layout

                header_textView = (TextView) itemView.findViewById(R.id.header_item_tv); // Header Text
                header_imageView = (ImageView) itemView.findViewById(R.id.header_item_iv); // Header Icon

                Holderid = TYPE_HEADER;                                                // setting holder id zero for header
            }
        }



        @Override
        public void onClick(View v) {

            // The position counts the header row, so the first title is reported as 1.
            Toast.makeText(context,"The Item Clicked is: "+ getPosition(),Toast.LENGTH_SHORT).show();

        }
    }
    // NavDrawerAdapter Constructor
    // which takes two parameters One is the String Titles and One is Int Icons Parameters
    public NavDrawerAdapter(String Titles[], int Icons[]) {
        mNavTitles = Titles;
        mIcons = Icons;


    }
    // Below we check the view type is ITEM or HEADER.
    // If the View Type is ITEM we inflate the list item layout otherwise if HEADER then we inflate the header layout
    @Override
    public NavDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Stays null for any view type other than TYPE_ITEM or TYPE_HEADER; getItemViewType only
        // ever returns those two.
        ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_drawer_list_item, parent, false); // Inflating the layout

            viewHolder = new ViewHolder(v, viewType, parent.getContext()); // Creating ViewHolder and passing the object of type view

        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_drawer_header, parent, false); // Inflating the layout

            viewHolder = new ViewHolder(v, viewType, parent.getContext());// Creating ViewHolder and passing the object of type view

        }
        return viewHolder; // Returning the created object

    }

    // Now bind the layout fields.
    @Override
    public void onBindViewHolder(NavDrawerAdapter.ViewHolder holder, int position) {

        // Header rows get no binding here and keep what their layout defines.
        if (holder.Holderid == TYPE_ITEM) {                                              // as the list view is going to be called after the header view so we decrement the
            // position by 1 and pass it to the holder while setting the text and image
            holder.list_textView.setText(mNavTitles[position - 1]);               // Setting the Text with the array of our Titles
            holder.list_imageView.setImageResource(mIcons[position - 1]); // Settimg the image with array of our icons
        }
    }


    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // With 4 titles this returns 5: the header at 0, titles at 1 to 4.
        return mNavTitles.length + 1; // the number of items in the list will be +1 the titles including the header view.
    }
    // Witht the following method we check what type of view is being passed
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }
    private boolean isPositionHeader(int position) {
        return position == 0;
    }




}
