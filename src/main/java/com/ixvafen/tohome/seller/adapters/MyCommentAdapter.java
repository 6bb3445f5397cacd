/*
 * Binds each Comment to a list row showing avatar, user name, time, text, a five-star score and
 * either the existing reply or a reply button, then adds one freshly inflated sub-row per entry of
 * the comment's nested list into a container. Rows are recycled through a ViewHolder stored in the
 * view's tag. The shared view and viewHolder fields hold the row currently being bound, and
 * showFraction reads viewHolder, so it only works after getView has assigned it for that row.
 * Reply buttons call MyCommentActivity.showReplay with "1" for a top-level comment and "2" for a
 * nested one.
 */
package com.ixvafen.tohome.seller.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.model.Comment;
import com.ixvafen.tohome.seller.ui.MyCommentActivity;

import java.util.ArrayList;

/**
 * Both inflate calls below pass null as the parent, which the InflateParams suppression covers.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class MyCommentAdapter extends ArrayAdapter<Comment> {
    // Row currently being bound; overwritten on every getView call and only meaningful during that
    // call.
    private View view;
    // Holder of the row being bound; showFraction relies on it, so it must be set before
    // showFraction runs.
    private ViewHolder viewHolder;
    // Kept as the concrete activity type so click handlers can call its showReplay method.
    private MyCommentActivity context;

    // The resource id is only handed to ArrayAdapter; getView always inflates its own item layout.
    public MyCommentAdapter(MyCommentActivity mcontext,
                            int resource, ArrayList<Comment> objects) {
        super(mcontext, resource, objects);
        context = mcontext;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // below run only once per inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_mycomment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            viewHolder.createTime = (TextView) view
                    .findViewById(R.id.createTime);
            viewHolder.userName = (TextView) view.findViewById(R.id.userName);
            viewHolder.star1 = (ImageView) view.findViewById(R.id.store_star1);
            viewHolder.star2 = (ImageView) view.findViewById(R.id.store_star2);
            viewHolder.star3 = (ImageView) view.findViewById(R.id.store_star3);
            viewHolder.star4 = (ImageView) view.findViewById(R.id.store_star4);
            viewHolder.star5 = (ImageView) view.findViewById(R.id.store_star5);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.replay = (TextView) view.findViewById(R.id.replay);
            viewHolder.btn_replay = (TextView) view
                    .findViewById(R.id.btn_replay);
            viewHolder.rl_product = (LinearLayout) view
                    .findViewById(R.id.rl_product);
            // Storing the holder as the tag is what lets the recycled branch above recover it.
            view.setTag(viewHolder);
        }

        final Comment data = getItem(position);
        // Null or empty avatar paths show the default chat icon; otherwise the image is loaded
        // through the app's loader with the shared Volley request queue.
        if (data.getPath() == null || data.getPath().equals("")) {
            viewHolder.path.setImageResource(R.drawable.icon_default_chat);
        } else {
            MyApplication.getInstance().loadBitmaps_compress(
                    viewHolder.path,
                    data.getPath(),
                    ByklVolley.getInstance(context)
                            .getRequestQueue());
        }
        viewHolder.userName.setText(data.getUserName());
        viewHolder.content.setText(data.getContent());
        viewHolder.createTime.setText(data.getCreatTime());
        // An empty reply shows the reply button and hides the reply text; a non-empty one does the
        // reverse, so both views are always set and a recycled row never keeps the previous item's
        // state.
        if (data.getReplay().equals("")) {
            viewHolder.replay.setVisibility(View.GONE);
            viewHolder.btn_replay.setVisibility(View.VISIBLE);
            viewHolder.btn_replay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes "1" with the top-level comment's id; data is final so the listener
                    // captures the item bound at this call.
                    context.showReplay("1", data.getId());
                }
            });

        } else {
            // Shows the replier's name and the reply joined by a full-width colon, e.g. name
            // "Shop" and reply "Thanks" give "Shop：Thanks".
            viewHolder.replay.setText(data.getReplayName() + "："
                    + data.getReplay());
            viewHolder.replay.setVisibility(View.VISIBLE);
            viewHolder.btn_replay.setVisibility(View.GONE);
        }
        // Uses the viewHolder field set earlier in this call to paint the top-level stars.
        showFraction(data.getFraction());
        // A recycled row still holds sub-rows from its previous item, so they are cleared before
        // adding this item's; without this the container would grow on every rebind.
        viewHolder.rl_product.removeAllViews();
        // Each nested comment gets a newly inflated row, so its views are looked up directly
        // rather than cached in a holder.
        if (data.getCommentlist().size() > 0) {
            for (int i = 0; i < data.getCommentlist().size(); i++) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view_commentlayout = inflater.inflate(
                        R.layout.layout_mycomment_item2, null);
                ImageView path = (ImageView) view_commentlayout
                        .findViewById(R.id.path);
                // Nested rows fall back to the goods default image when their path is null or
                // empty.
                if (data.getCommentlist().get(i).getPath() == null
                        || data.getCommentlist().get(i).getPath().equals("")) {
                    path.setImageResource(R.drawable.good_default);
                } else {
                    MyApplication.getInstance().loadBitmaps_compress(
                            path,
                            data.getCommentlist().get(i)
                                    .getPath(),
                            ByklVolley.getInstance(context)
                                    .getRequestQueue());
                }
                TextView userName = (TextView) view_commentlayout
                        .findViewById(R.id.userName);
                userName.setText(data.getCommentlist().get(i)
                        .getUserName());
                TextView content = (TextView) view_commentlayout
                        .findViewById(R.id.content);
                content.setText(data.getCommentlist().get(i)
                        .getContent());
                final TextView replay = (TextView) view_commentlayout
                        .findViewById(R.id.replay);
                TextView btn_replay = (TextView) view_commentlayout
                        .findViewById(R.id.btn_replay);
                LinearLayout rl_img = (LinearLayout) view_commentlayout
                        .findViewById(R.id.rl_img);
                ImageView img1 = (ImageView) view_commentlayout
                        .findViewById(R.id.img1);
                ImageView img2 = (ImageView) view_commentlayout
                        .findViewById(R.id.img2);
                ImageView img3 = (ImageView) view_commentlayout
                        .findViewById(R.id.img3);
                // the sub-comment id travels with the button for the click handler
                btn_replay.setTag(data.getCommentlist().get(i)
                        .getId());
                // Same empty-reply rule as the top-level comment; the id travels in the button's
                // tag and the handler passes "2" with it.
                if (data.getCommentlist().get(i).getReplay().equals("")) {
                    replay.setVisibility(View.GONE);
                    btn_replay.setVisibility(View.VISIBLE);
                    btn_replay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            context.showReplay("2", v.getTag().toString());
                        }
                    });

                } else {
                    // The name prefix comes from the top-level comment's getReplayName, joined to
                    // this nested comment's reply with a full-width colon.
                    replay.setText(data.getReplayName()
                            + "："
                            + data.getCommentlist().get(i)
                            .getReplay());
                    replay.setVisibility(View.VISIBLE);
                    btn_replay.setVisibility(View.GONE);
                }

                // An empty images value hides the whole image strip; otherwise the image-path
                // string is split on commas and loaded into up to three slots.
                if (data.getCommentlist().get(i).getImages().equals("")) {
                    rl_img.setVisibility(View.GONE);
                } else {
                    rl_img.setVisibility(View.VISIBLE);
                    // For example "a.jpg,b.jpg" splits into two entries, so img1 and img2 are
                    // loaded and img3 is left as the layout defines it.
                    String[] listimg = data.getCommentlist().get(i)
                            .getImagesPath().split(",");
                    // Only lengths 1, 2 and 3 load anything; four or more paths load none, since
                    // no branch matches.
                    if (listimg.length == 3) {
                        MyApplication.getInstance().loadBitmaps_compress(
                                img1,
                                listimg[0],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                        MyApplication.getInstance().loadBitmaps_compress(
                                img2,
                                listimg[1],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                        MyApplication.getInstance().loadBitmaps_compress(
                                img3,
                                listimg[2],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                    } else if (listimg.length == 2) {
                        MyApplication.getInstance().loadBitmaps_compress(
                                img1,
                                listimg[0],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                        MyApplication.getInstance().loadBitmaps_compress(
                                img2,
                                listimg[1],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                    } else if (listimg.length == 1) {
                        MyApplication.getInstance().loadBitmaps_compress(
                                img1,
                                listimg[0],
                                ByklVolley.getInstance(context)
                                        .getRequestQueue());
                    }

                }

                final ImageView star1 = (ImageView) view_commentlayout
                        .findViewById(R.id.store_star1);
                final ImageView star2 = (ImageView) view_commentlayout
                        .findViewById(R.id.store_star2);
                final ImageView star3 = (ImageView) view_commentlayout
                        .findViewById(R.id.store_star3);
                final ImageView star4 = (ImageView) view_commentlayout
                        .findViewById(R.id.store_star4);
                final ImageView star5 = (ImageView) view_commentlayout
                        .findViewById(R.id.store_star5);

                // The score string "1" to "5" lights that many stars from the left, e.g. "3"
                // lights star1 to star3 and leaves star4 and star5 plain; any other value leaves
                // all five plain.
                if (data.getCommentlist().get(i).getFraction().equals("1")) {
                    star1.setImageResource(R.drawable.star_h);
                    star2.setImageResource(R.drawable.star_n);
                    star3.setImageResource(R.drawable.star_n);
                    star4.setImageResource(R.drawable.star_n);
                    star5.setImageResource(R.drawable.star_n);
                } else if (data.getCommentlist().get(i).getFraction().equals("2")) {
                    star1.setImageResource(R.drawable.star_h);
                    star2.setImageResource(R.drawable.star_h);
                    star3.setImageResource(R.drawable.star_n);
                    star4.setImageResource(R.drawable.star_n);
                    star5.setImageResource(R.drawable.star_n);
                } else if (data.getCommentlist().get(i).getFraction().equals("3")) {
                    star1.setImageResource(R.drawable.star_h);
                    star2.setImageResource(R.drawable.star_h);
                    star3.setImageResource(R.drawable.star_h);
                    star4.setImageResource(R.drawable.star_n);
                    star5.setImageResource(R.drawable.star_n);
                } else if (data.getCommentlist().get(i).getFraction().equals("4")) {
                    star1.setImageResource(R.drawable.star_h);
                    star2.setImageResource(R.drawable.star_h);
                    star3.setImageResource(R.drawable.star_h);
                    star4.setImageResource(R.drawable.star_h);
                    star5.setImageResource(R.drawable.star_n);
                } else if (data.getCommentlist().get(i).getFraction().equals("5")) {
                    star1.setImageResource(R.drawable.star_h);
                    star2.setImageResource(R.drawable.star_h);
                    star3.setImageResource(R.drawable.star_h);
                    star4.setImageResource(R.drawable.star_h);
                    star5.setImageResource(R.drawable.star_h);
                } else {
                    star1.setImageResource(R.drawable.star_n);
                    star2.setImageResource(R.drawable.star_n);
                    star3.setImageResource(R.drawable.star_n);
                    star4.setImageResource(R.drawable.star_n);
                    star5.setImageResource(R.drawable.star_n);
                }
                // The finished sub-row is appended in list order, so nested comments appear in the
                // order of getCommentlist.
                viewHolder.rl_product.addView(view_commentlayout);
            }
        }
        // Returns the shared field, which at this point is the row just bound for this position.
        return view;
    }

    // Caches the top-level row's child views once per inflated row; status is never assigned by
    // getView.
    public class ViewHolder {
        public ImageView path;
        public TextView createTime;
        public TextView userName;
        public TextView content;
        public TextView replay;
        public TextView status;
        public TextView btn_replay;
        /**
         * Private, but still reachable from the enclosing adapter since Java lets an outer class
         * read its inner class's private members.
         */
        private LinearLayout rl_product;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
    }

    // Maps a score string onto the five star views of the current viewHolder, all five set every
    // time so recycled rows get no leftover highlights; for "2", star1 and star2 are highlighted
    // and the rest plain.
    private void showFraction(String fraction) {
        if (fraction.equals("1")) {
            viewHolder.star1.setImageResource(R.drawable.star_h);
            viewHolder.star2.setImageResource(R.drawable.star_n);
            viewHolder.star3.setImageResource(R.drawable.star_n);
            viewHolder.star4.setImageResource(R.drawable.star_n);
            viewHolder.star5.setImageResource(R.drawable.star_n);
        } else if (fraction.equals("2")) {
            viewHolder.star1.setImageResource(R.drawable.star_h);
            viewHolder.star2.setImageResource(R.drawable.star_h);
            viewHolder.star3.setImageResource(R.drawable.star_n);
            viewHolder.star4.setImageResource(R.drawable.star_n);
            viewHolder.star5.setImageResource(R.drawable.star_n);
        } else if (fraction.equals("3")) {
            viewHolder.star1.setImageResource(R.drawable.star_h);
            viewHolder.star2.setImageResource(R.drawable.star_h);
            viewHolder.star3.setImageResource(R.drawable.star_h);
            viewHolder.star4.setImageResource(R.drawable.star_n);
            viewHolder.star5.setImageResource(R.drawable.star_n);
        } else if (fraction.equals("4")) {
            viewHolder.star1.setImageResource(R.drawable.star_h);
            viewHolder.star2.setImageResource(R.drawable.star_h);
            viewHolder.star3.setImageResource(R.drawable.star_h);
            viewHolder.star4.setImageResource(R.drawable.star_h);
            viewHolder.star5.setImageResource(R.drawable.star_n);
        } else if (fraction.equals("5")) {
            viewHolder.star1.setImageResource(R.drawable.star_h);
            viewHolder.star2.setImageResource(R.drawable.star_h);
            viewHolder.star3.setImageResource(R.drawable.star_h);
            viewHolder.star4.setImageResource(R.drawable.star_h);
            viewHolder.star5.setImageResource(R.drawable.star_h);
        } else {
            // Any value outside "1" to "5", including an empty string, shows no highlighted stars;
            // a null value would throw at the first equals call.
            viewHolder.star1.setImageResource(R.drawable.star_n);
            viewHolder.star2.setImageResource(R.drawable.star_n);
            viewHolder.star3.setImageResource(R.drawable.star_n);
            viewHolder.star4.setImageResource(R.drawable.star_n);
            viewHolder.star5.setImageResource(R.drawable.star_n);
        }
    }

}
