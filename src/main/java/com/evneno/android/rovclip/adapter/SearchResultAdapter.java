/*
 * Feeds a grid of video results. Each result cell shows name, address and duration and fetches its
 * thumbnail once per position into mCache; an optional trailing cell offers more results. A
 * PKThumbDownloader is given the view, handle, the cache and the position, and handle later fades
 * the image in and sets it from mCache at that position. getThumb() lets callers reuse a bitmap
 * that has already been fetched.
 */
package com.evneno.android.rovclip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.network.PKThumbDownloader;
import com.evneno.android.rovclip.R;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.ThumbDownloader;

/**
 * Grid of search results. When PKFactory.RESULT_IS_SEARCH is true, one extra "more" cell follows
 * the results.
 */
public class SearchResultAdapter extends BaseAdapter {

        private VideoResult mResultList;
        private final Context mContext;
        private ThumbDownloader mThumbDownload;
        /**
         * Holds 30 bitmaps keyed by list position. updateData() starts a new one because the
         * positions then refer to a new list; downloads still running fill the old one.
         */
        LruCache<Integer, Bitmap> mCache = new LruCache<>(PKFactory.CACHE);
        final LayoutInflater inflater;
        /**
         * Expects msg.obj to be the target ImageView and msg.arg1 its position; the bitmap is read
         * from whichever mCache is current when the message arrives.
         */
        final Handler handle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ImageView img = (ImageView) msg.obj;
                int position = msg.arg1;
                img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                img.setImageBitmap(mCache.get(position));
            }
        };

        public SearchResultAdapter(Context mContext, VideoResult mResultList) {
            this.mContext = mContext;
            this.mResultList = mResultList;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Thumbnails are reset along with the data, so every visible cell fetches its image again
         * on the next layout.
         */
        public void updateData(VideoResult data){
            mResultList = data;
            mCache = new LruCache<>(PKFactory.CACHE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: 10 results give 11 cells while showing search results and 10 otherwise;
            // cell 10 is the more row built in getView().
            if(PKFactory.RESULT_IS_SEARCH)
                return mResultList.getVideoResult().size()+1;
            else
                return mResultList.getVideoResult().size();
        }

        @Override
        public Object getItem(int position) {
            // Only result positions map to an item; the trailing more cell has no entry in the
            // list.
            return mResultList.getVideoResult().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null while the thumbnail for that position is not yet cached.
         */
        public Bitmap getThumb(int position){
            return mCache.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View gridView;

            // A position past the results can only be the extra more cell counted by getCount().
            if(position < mResultList.getVideoResult().size()) {
                gridView = inflater.inflate(R.layout.activity_search_result_grid_row, parent, false);
                final ImageView img_view = gridView.findViewById(R.id.iv_image);
                TextView tv_web = gridView.findViewById(R.id.tv_web);
                TextView tv_name = gridView.findViewById(R.id.tv_name);
                TextView tv_duration = gridView.findViewById(R.id.tv_duration);

                VideoResult.Result item = mResultList.getVideoResult().get(position);
                tv_name.setText(item.getVideoName());
                tv_web.setText(item.getVideoUrl());
                tv_duration.setText(item.getVideoDuration());

                // On a cache miss the download starts and the image stays as inflated until handle
                // sets it; on a hit the bitmap is set at once, without the fade.
                if(mCache.get(position)==null){
                    new PKThumbDownloader(item.getVideoImageThumb(), PKFactory.ROOTPATH, img_view, handle, mCache, position).start();
                }else{
                    img_view.setImageBitmap(mCache.get(position));
                }
            }else{
                gridView = inflater.inflate(R.layout.activity_search_result_grid_row_more, parent, false);
            }

            // The font is applied to both row kinds, after the texts are set.
            PKFactory.PKFONT.controlFont(gridView);

            return gridView;
        }
    }
