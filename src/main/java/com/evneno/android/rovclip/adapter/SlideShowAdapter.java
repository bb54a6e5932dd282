/*
 * Binds one slide per video result, showing its name, duration and a thumbnail fetched once per
 * position into mCache. Thumbnails come back through handle, which checks the image view's tag so
 * that a recycled view keeps its current slide's image. Binding the first or last slide reports
 * the index range to an optional PositionEventListener. Tapping a slide publishes the item and its
 * cached thumbnail through PKFactory before opening ShowActivity.
 */
package com.evneno.android.rovclip.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.network.PKThumbDownloader;
import com.evneno.android.rovclip.R;
import com.evneno.android.rovclip.ShowActivity;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.PKFactory;

import java.util.EventListener;

public class SlideShowAdapter extends RecyclerView.Adapter<SlideShowAdapter.MyHolder> {
    /**
     * Keyed by adapter position; the result list is final, so entries keep matching their
     * positions for the adapter's life.
     */
    LruCache<Integer, Bitmap> mCache = new LruCache<>(PKFactory.CACHE);
    private final VideoResult mResultList;
    /**
     * Uses mContext, which onCreateViewHolder() sets before any bind can start a download. A view
     * that was bound to another position since the download started is left as it is.
     */
    final Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ImageView img = (ImageView) msg.obj;
            int position = msg.arg1;
            if (!Integer.valueOf(position).equals(img.getTag()))
                return;
            img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
            img.setImageBitmap(mCache.get(position));
        }
    };
    /**
     * Taken from the parent on each onCreateViewHolder(); handle uses it for the fade animation
     * and the click listener uses it to start ShowActivity.
     */
    private Context mContext;
    /**
     * Optional; while it is null, binding reports no positions.
     */
    private PositionEventListener mPositionEventListener;

    public SlideShowAdapter(VideoResult mResultList) {
        this.mResultList = mResultList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_slide_show_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final VideoResult.Result item = mResultList.getVideoResult().get(position);
        holder.name.setText(item.getVideoName());
        holder.duration.setText(item.getVideoDuration());

        PKFactory.PKFONT.controlFont(holder.name);
        PKFactory.PKFONT.controlFont(holder.duration);

        // A download starts only on a cache miss. The result arrives through handle; until then a
        // recycled holder shows no image rather than its last item's.
        holder.img.setTag(position);
        if(mCache.get(position)==null){
            holder.img.setImageDrawable(null);
            new PKThumbDownloader(item.getVideoImageThumb(), PKFactory.ROOTPATH, holder.img, handle, mCache, position).start();
        }else{
            holder.img.setImageBitmap(mCache.get(position));
        }

        // Example: with 5 slides, binding position 0 calls onStartPosition(0, 4) and binding
        // position 4 calls onEndPosition(0, 4); a single slide fires both in one bind. Each call
        // fires again whenever that position is bound again.
        if(getmPositionEventListener()!=null){
            if(position==0)
                getmPositionEventListener().onStartPosition(0, getItemCount() -1);

            if(position==getItemCount()-1)
                getmPositionEventListener().onEndPosition(0, getItemCount() -1);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SHOW_THUMB is null if the thumbnail for this position has not finished
                // downloading.
                PKFactory.SHOW_RESULT = item;
                PKFactory.SHOW_THUMB = mCache.get(position);
                // The search title and query are set to the recommended value before ShowActivity
                // opens.
                PKFactory.SEARCH_QUERY_TITLE = PKFactory.CONFIG.getRecommended();
                PKFactory.SEARCH_QUERY = PKFactory.CONFIG.getRecommended();

                mContext.startActivity(new Intent(mContext, ShowActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One slide per result, with no extra cells.
        return mResultList.getVideoResult().size();
    }

    public PositionEventListener getmPositionEventListener() {
        return mPositionEventListener;
    }

    public void setmPositionEventListener(PositionEventListener mPositionEventListener) {
        this.mPositionEventListener = mPositionEventListener;
    }

    /**
     * Both callbacks receive the first and last valid indexes, 0 and getItemCount() - 1.
     */
    public interface PositionEventListener extends EventListener {
        void onStartPosition(int first, int last);

        void onEndPosition(int first, int last);
    }

    /**
     * Looks up the views once per holder, so later binds reuse them.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView duration;
        RelativeLayout container;

        public MyHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_slideshow);
            name = itemView.findViewById(R.id.tv_web);
            duration = itemView.findViewById(R.id.tv_duration);
            container = itemView.findViewById(R.id.slide_img_container);
        }
    }

}
