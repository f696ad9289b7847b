/*
 * Applies drag-to-reorder and swipe-to-delete gestures from a swipe RecyclerView to a backing list
 * and notifies the adapter. The list must be the same mutable list the adapter displays, since
 * moves and removals change it in place. A last item whose text is empty cannot be dragged or be a
 * drop target.
 */
package com.sm.xchamber.app.listener;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

//适配器拖拽，左滑删除监听
public class OnRecyclerViewMoveListener<A extends RecyclerView.Adapter> implements OnItemMoveListener {

    private A adapter;
    private List<?> mListData;
    private int mType = 0;

    /**
     * type 0 swaps the two items; any other value moves the dragged item and shifts the ones
     * between.
     */
    public OnRecyclerViewMoveListener(A adapter, List<?> listData, int type) {
        this.adapter = adapter;
        this.mListData = listData;
        this.mType = type;
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        if (fromPosition == mListData.size() - 1 && TextUtils.isEmpty(mListData.get(fromPosition) + ""))
            return false;
        if (toPosition == mListData.size() - 1 && TextUtils.isEmpty(mListData.get(toPosition) + ""))
            return false;
        // E.g. moving index 1 to 4 in [a,b,c,d,e]: type 0 gives [a,e,c,d,b], while the adjacent
        // swaps give [a,c,d,e,b].
        if (mType == 0) {
            Collections.swap(mListData, fromPosition, toPosition);
        } else {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mListData, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mListData, i, i - 1);
                }
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        // Removes the swiped item at its current adapter position.
        int position = srcHolder.getAdapterPosition();
        mListData.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
